/*
 * Holds one native GL2JNILib instance and the paths of the face-modifying assets under one base
 * directory. The constructor sets the library's generation mode from ALAppController, initializes
 * it, and then forms each asset path by appending a fixed file name to the base. The getters only
 * return these stored values.
 */
package elrirex.zombiephotoeditor.blazar;

import com.apptly.glJni.GL2JNILib;

import elrirex.zombiephotoeditor.ALAppController;

public class Engine {
	
	protected String faceModifyPath = null;
	protected String face_meshpath = null;
	protected String fatb_mesh_path = null;
	protected String mrph_mesh_path = null;
	protected String mrph_point_path = null;
	protected String teeth_texture_path = null;
	protected String teeth2_texture_path = null;
	
	protected GL2JNILib gl2jniLib = null;

	public Engine(String _faceModifyPath) {
		faceModifyPath = _faceModifyPath;
		gl2jniLib = new GL2JNILib();
		// The gen mode is read once, at construction, and is set on the library before initJNI
		// runs.
		gl2jniLib.setGenMode(ALAppController.getGenMode());
		gl2jniLib.initJNI();	
		//mesh and texture paths
		face_meshpath = faceModifyPath + "face_mesh.bin";
		fatb_mesh_path = faceModifyPath + "brft_mesh.bin";
		mrph_mesh_path = faceModifyPath + "age_mrph_mesh.bin";
		mrph_point_path = faceModifyPath + "mrph_point.txt";
		teeth_texture_path = faceModifyPath + "teeth.tga"; 
		teeth2_texture_path = faceModifyPath + "teeth_old.tga"; 
		
	}
	public GL2JNILib getGl2jniLib(){
		return gl2jniLib ; 
	}
	public String getFaceModifyPath(){
		return faceModifyPath; 
	}
	public String getFace_meshpath(){
		return face_meshpath; 
	}
	public String getFatb_mesh_path(){
		return fatb_mesh_path; 
	}
	public String getMrph_mesh_path(){
		return mrph_mesh_path; 
	}	
	public String getMrph_point_path(){
		return mrph_point_path; 
	}	
	public String getTeeth_texture_path(){
		return teeth_texture_path; 
	}
	public String getTeeth2_texture_path(){
		return teeth2_texture_path; 
	}
	

}
