/*
 * Builds the scenery model for one of four stage themes and keeps its shading in step with the
 * game each frame. The constructor picks model nodes and textures by themeIndex. For themes 0 and
 * 2 it first rearranges nodes in the ModelBank model, then builds an instance from it. Each
 * update2 advances the animation and gives every mesh a shader program, passing this object as the
 * frame listener whose onFrameChanged writes fog and scan uniforms. draw2 dims and renders the
 * scene, and destroy releases it, after which the null checks skip the scene.
 */
package game.stage;

import app.render.ShaderHandles;
import android.opengl.GLES20;
import app.image2.ImageCache;
import app.image2.ModelBank;
import app.render.FrameListener;
import app.render.Gl2dDraw;
import app.render.ModelMesh;
import app.render.SkeletonInstance;

public class ThemedLevel extends TweenActor implements FrameListener {

	private int frameCount;
	
	/**
	 * Animated instance of the theme's stage model. It stays null for a themeIndex outside 0 to 3
	 * and after destroy, and update2, draw2 and destroy all check for that.
	 */
	private SkeletonInstance sceneGroup;
	
	/**
	 * themeIndex picks the branch below and indexes both ModelBank.stageModels and
	 * ImageCache.stageImages. Any value without a branch leaves the level with no scene at all.
	 */
	public ThemedLevel(int z, int themeIndex) {
		super(z, 0, 0, 0, 1, 1, 1);
		this.setMass(-10);
		this.themeIndex = themeIndex;
		
		
		
		// Theme 3 moves, hides and clears nothing; it only textures nodes by name from images 12,
		// 13 and 14.
		if (themeIndex == 3) {
			
			
			sceneGroup = new SkeletonInstance(ModelBank.stageModels[themeIndex], null, null);
			sceneGroup.init(ImageCache.stageImages[themeIndex], null);
			
			sceneGroup.drawByNameDefault("floor", false, ImageCache.stageImages[themeIndex][12]);
			sceneGroup.drawByNameDefault("door", false, ImageCache.stageImages[themeIndex][12]);
			sceneGroup.drawByNameDefault("wall", false, ImageCache.stageImages[themeIndex][12]);
			sceneGroup.drawByNameDefault("ceiling", false, ImageCache.stageImages[themeIndex][12]);
			
			sceneGroup.drawByNameDefault("room", false, ImageCache.stageImages[themeIndex][13]);
			sceneGroup.drawByNameDefault("sign", false, ImageCache.stageImages[themeIndex][13]);
			
			sceneGroup.drawByNameDefault("zombie_corpse", false, ImageCache.stageImages[themeIndex][14]);
			sceneGroup.drawByNameDefault("cart", false, ImageCache.stageImages[themeIndex][14]);
			sceneGroup.drawByNameDefault("fences", false, ImageCache.stageImages[themeIndex][14]);
			sceneGroup.drawByNameDefault("ringer", false, ImageCache.stageImages[themeIndex][14]);
			sceneGroup.drawByNameDefault("chair", false, ImageCache.stageImages[themeIndex][14]);
			
			
		} else if (themeIndex == 2) {

			// Nodes are moved under sky on the model held in ModelBank before the SkeletonInstance
			// below is created, so the instance is built from the rearranged tree. palm_leaf gets
			// 1 as its last argument where all the others get 0.
			ModelBank.stageModels[themeIndex].moveNode("stucco_03_d", "sky", 0);
			ModelBank.stageModels[themeIndex].moveNode("plaster_01_d", "sky", 0);
			ModelBank.stageModels[themeIndex].moveNode("concrete_01_d", "sky", 0);
			ModelBank.stageModels[themeIndex].moveNode("wood_01_d", "sky", 0);
			ModelBank.stageModels[themeIndex].moveNode("brick_01_d", "sky", 0);
			ModelBank.stageModels[themeIndex].moveNode("stucco_01_d", "sky", 0);
			ModelBank.stageModels[themeIndex].moveNode("streetlight", "sky", 0);
			ModelBank.stageModels[themeIndex].moveNode("plywood_01_d", "sky", 0);
			ModelBank.stageModels[themeIndex].moveNode("corrugated_01_d", "sky", 0);
			ModelBank.stageModels[themeIndex].moveNode("metal_01_d", "sky", 0);
			ModelBank.stageModels[themeIndex].moveNode("palm_tree_d", "sky", 0);
			ModelBank.stageModels[themeIndex].moveNode("fabric_01_d", "sky", 0);
			ModelBank.stageModels[themeIndex].moveNode("woodentower_d", "sky", 0);
			ModelBank.stageModels[themeIndex].moveNode("floor", "sky", 0);
			ModelBank.stageModels[themeIndex].moveNode("palm_leaf", "sky", 1);
			
			sceneGroup = new SkeletonInstance(ModelBank.stageModels[themeIndex], null, null);
			sceneGroup.init(ImageCache.stageImages[themeIndex], null);

			
			sceneGroup.drawByNameDefault("floor", false, ImageCache.stageImages[themeIndex][16]);
			
			sceneGroup.drawByNameDefault("plywood_01_d", false, ImageCache.stageImages[themeIndex][17]);
			sceneGroup.drawByNameDefault("corrugated_01_d", false, ImageCache.stageImages[themeIndex][17]);
			sceneGroup.drawByNameDefault("palm_leaf", false, ImageCache.stageImages[themeIndex][17]);
			sceneGroup.drawByNameDefault("stucco_01_d", false, ImageCache.stageImages[themeIndex][17]);
			sceneGroup.drawByNameDefault("stucco_03_d", false, ImageCache.stageImages[themeIndex][17]);
			
			sceneGroup.drawByNameDefault("metal_01_d", false, ImageCache.stageImages[themeIndex][17]);
			sceneGroup.drawByNameDefault("plaster_01_d", false, ImageCache.stageImages[themeIndex][17]);
			sceneGroup.drawByNameDefault("concrete_01_d", false, ImageCache.stageImages[themeIndex][17]);
			sceneGroup.drawByNameDefault("brick_01_d", false, ImageCache.stageImages[themeIndex][17]);
			sceneGroup.drawByNameDefault("wood_01_d", false, ImageCache.stageImages[themeIndex][17]);
			sceneGroup.drawByNameDefault("fabric_01_d", false, ImageCache.stageImages[themeIndex][17]);
			sceneGroup.drawByNameDefault("woodentower_d", false, ImageCache.stageImages[themeIndex][17]);
			
			sceneGroup.drawByNameDefault("streetlight", false, ImageCache.stageImages[themeIndex][16]);
			sceneGroup.drawByNameDefault("palm_tree_d", false, ImageCache.stageImages[themeIndex][17]);

			// These calls come after all the texturing calls. The sky bone has its own buffers
			// cleared, and corrugated_01_d is hidden even though it was given a texture above.
			sceneGroup.findBoneByName("sky", false).clearBuffers();
			sceneGroup.findBoneByName("corrugated_01_d", false).setHidden(true);
			sceneGroup.setSpeed(10);
			
		} else if (themeIndex == 1) {

			sceneGroup = new SkeletonInstance(ModelBank.stageModels[themeIndex], null, null);
			sceneGroup.init(ImageCache.stageImages[themeIndex], null);

			
			// Only ground uses image 10, and every other listed node shares image 11. Node names
			// are matched as written, so they must equal the model's names exactly.
			sceneGroup.drawByNameDefault("ground", false, ImageCache.stageImages[themeIndex][10]);
			sceneGroup.drawByNameDefault("palm_tree", false, ImageCache.stageImages[themeIndex][11]);
			sceneGroup.drawByNameDefault("plane", false, ImageCache.stageImages[themeIndex][11]);
			sceneGroup.drawByNameDefault("rock", false, ImageCache.stageImages[themeIndex][11]);
			sceneGroup.drawByNameDefault("palm_leaf", false, ImageCache.stageImages[themeIndex][11]);
			sceneGroup.drawByNameDefault("bone", false, ImageCache.stageImages[themeIndex][11]);
			sceneGroup.drawByNameDefault("rock2", false, ImageCache.stageImages[themeIndex][11]);
			sceneGroup.drawByNameDefault("zombie_corpse", false, ImageCache.stageImages[themeIndex][11]);
			sceneGroup.drawByNameDefault("contaner", false, ImageCache.stageImages[themeIndex][11]);
			
			sceneGroup.findBoneByName("sky", false).clearBuffers();
			
			sceneGroup.setSpeed(10);
		
		} else if (themeIndex == 0) {


			// Theme 0 moves seven nodes under house, all with last argument 1, before creating the
			// instance. Unlike the other themes it skips init and gives each node two images
			// through drawByNameSimple, the second taken from 21, 22 or 23.
			ModelBank.stageModels[0].moveNode("windows", "house", 1);
			ModelBank.stageModels[0].moveNode("roof02", "house", 1);
			ModelBank.stageModels[0].moveNode("roof03", "house", 1);
			ModelBank.stageModels[0].moveNode("tree", "house", 1);
			ModelBank.stageModels[0].moveNode("sky", "house", 1);
			ModelBank.stageModels[0].moveNode("floor", "house", 1);
			ModelBank.stageModels[0].moveNode("floor02", "house", 1);
			
			sceneGroup = new SkeletonInstance(ModelBank.stageModels[themeIndex], null, null);
			
			sceneGroup.drawByNameSimple("wall", ImageCache.stageImages[themeIndex][0], ImageCache.stageImages[themeIndex][22]);
			sceneGroup.drawByNameSimple("floor", ImageCache.stageImages[themeIndex][1], ImageCache.stageImages[themeIndex][21]);
			sceneGroup.drawByNameSimple("stair", ImageCache.stageImages[themeIndex][2], ImageCache.stageImages[themeIndex][21]);
			sceneGroup.drawByNameSimple("wood", ImageCache.stageImages[themeIndex][3], ImageCache.stageImages[themeIndex][21]);
			sceneGroup.drawByNameSimple("roof01", ImageCache.stageImages[themeIndex][4], ImageCache.stageImages[themeIndex][21]);
			
			sceneGroup.drawByNameSimple("windows", ImageCache.stageImages[themeIndex][5], ImageCache.stageImages[themeIndex][22]);
			sceneGroup.drawByNameSimple("roof02", ImageCache.stageImages[themeIndex][6], ImageCache.stageImages[themeIndex][21]);
			sceneGroup.drawByNameSimple("roof03", ImageCache.stageImages[themeIndex][7], ImageCache.stageImages[themeIndex][21]);
			sceneGroup.drawByNameSimple("fusebox_woostick_line", ImageCache.stageImages[themeIndex][8], ImageCache.stageImages[themeIndex][22]);
			sceneGroup.drawByNameSimple("chair", ImageCache.stageImages[themeIndex][9], ImageCache.stageImages[themeIndex][22]);
			sceneGroup.drawByNameSimple("telephon_cctv", ImageCache.stageImages[themeIndex][10], ImageCache.stageImages[themeIndex][22]);
			sceneGroup.drawByNameSimple("drum_brick", ImageCache.stageImages[themeIndex][11], ImageCache.stageImages[themeIndex][21]);
			sceneGroup.drawByNameSimple("paper", ImageCache.stageImages[themeIndex][12], ImageCache.stageImages[themeIndex][21]);
			sceneGroup.drawByNameSimple("rock", ImageCache.stageImages[themeIndex][13], ImageCache.stageImages[themeIndex][22]);
			// sky is the only node here given no second image.
			sceneGroup.drawByNameSimple("sky", ImageCache.stageImages[themeIndex][14], null);  
			
			sceneGroup.drawByNameSimple("floor02", ImageCache.stageImages[themeIndex][15], ImageCache.stageImages[themeIndex][23]);  
			sceneGroup.drawByNameSimple("tree", ImageCache.stageImages[themeIndex][16], ImageCache.stageImages[themeIndex][23]);
			
			// The three gate nodes share image 17 and image 22.
			sceneGroup.drawByNameSimple("gate", ImageCache.stageImages[themeIndex][17], ImageCache.stageImages[themeIndex][22]);  
			sceneGroup.drawByNameSimple("gate01", ImageCache.stageImages[themeIndex][17], ImageCache.stageImages[themeIndex][22]);  
			sceneGroup.drawByNameSimple("gate02", ImageCache.stageImages[themeIndex][17], ImageCache.stageImages[themeIndex][22]);  
			
			sceneGroup.drawByNameSimple("car", ImageCache.stageImages[themeIndex][18], ImageCache.stageImages[themeIndex][23]);  
			sceneGroup.drawByNameSimple("sandbag", ImageCache.stageImages[themeIndex][19], ImageCache.stageImages[themeIndex][21]);
			sceneGroup.drawByNameSimple("house", ImageCache.stageImages[themeIndex][20], ImageCache.stageImages[themeIndex][23]);
			
			sceneGroup.findBoneByName("sky", false).clearBuffers();
		}
		
		// Allocated once here and refilled on each onFrameChanged call, so no array is created per
		// frame.
		fogColor = new float[4];
	}
	
	/**
	 * Only the constructor's branch choice reads this. The shader choices in update2 and
	 * onFrameChanged go by the game's selected index instead.
	 */
	private int themeIndex;
	
	/**
	 * Four components for uFogColor: a constant grey, with alpha taken from the game's fade.
	 */
	private float[] fogColor;
	
	/**
	 * Receives a shader program handle. It writes the fog uniforms for every program, and the scan
	 * uniforms only for the four scan programs. Locations are looked up by name on each call. A
	 * name the program lacks yields -1, and GLES ignores uniform writes to -1, so programs without
	 * those uniforms are left unchanged.
	 */
	@Override
	public void onFrameChanged(int program) {
		GameStage world = getGame();
		
		fogColor[0] = 0.4f;
		fogColor[1] = 0.4f;
		fogColor[2] = 0.4f;
		// Fog alpha falls as the fade grows: fadeAlpha 0.25 gives 0.75, and a full fade of 1 gives
		// 0.
		fogColor[3] = 1.0f - world.getFadeAlpha();
		
		int u1 = GLES20.glGetUniformLocation(program, "uFogColor");
		int u2 = GLES20.glGetUniformLocation(program, "uFogNear");
		int u3 = GLES20.glGetUniformLocation(program, "uFogFar");
		int u4 = GLES20.glGetUniformLocation(program, "uFogHeight");
		// Selected index 0 or 1 gets the wide fog range with height 50. Any higher index keeps the
		// same colour but gets the alternative near, far and height values.
		if (world.getSelectedIndex() <= 1) {
			GLES20.glUniform4fv(u1, 1, fogColor, 0);
			GLES20.glUniform1f(u2, -2000);
			GLES20.glUniform1f(u3, 7000);
			GLES20.glUniform1f(u4, 50);
		} else {
			GLES20.glUniform4fv(u1, 1, fogColor, 0);
			GLES20.glUniform1f(u2, -1);
			GLES20.glUniform1f(u3, -2);
			GLES20.glUniform1f(u4, 0);
		}
		
		// backgroundProgram is tested first so it never reaches the scan branch. Any program not
		// named in either test gets fog only.
		if (program == ShaderHandles.backgroundProgram) {
			// no scan line uniforms for this program
		} else if (program == ShaderHandles.texturedScanProgram || program == ShaderHandles.colorScanProgram || program == ShaderHandles.texturedScanLitProgram || program == ShaderHandles.colorScanLitProgram) {
			
			int u5_0 = GLES20.glGetUniformLocation(program, "uScanLineZ");
			int u5_1 = GLES20.glGetUniformLocation(program, "uScanDarkness");
			// The scan uniforms take the game's velocity values as given: X goes to uScanLineZ and
			// Y to uScanDarkness.
			GLES20.glUniform1f(u5_0, world.getVelocityX());
			GLES20.glUniform1f(u5_1, world.getVelocityY());
		}
	}
	
	/**
	 * Advances the scene animation, then re-picks each mesh's program on every call, so a change
	 * in the game's values takes effect on the next update. super.update2 runs last, after the
	 * scene has advanced.
	 */
	@Override
	public void update2() {
		
		
		if (sceneGroup != null) {
			sceneGroup.advance();
		}
		
		frameCount ++;
		
		GameStage world = getGame();
		float gameBackTimer = world.getVelocityX();
		// pick each mesh's shader program from its second texture and its normals
		if (gameBackTimer > -20000) {
			
			int theme_index = world.getSelectedIndex();
			// Meshes come from the instance's skeleton nodes. With no scene the loop is skipped,
			// and null entries are passed over.
			ModelMesh[] meshes = sceneGroup != null ? sceneGroup.skeleton.nodes : null;
			
			if (meshes != null) for (int i = 0; i< meshes.length; i++) {
				if (meshes[i] != null) {
					// A mesh counts as textured only when both its second texture coordinates and
					// textureB are set. A mesh with one but not the other falls to the color
					// program.
					if (meshes[i].texCoord2Buffer != null && meshes[i].textureB != null) {
						// Lit programs are chosen only for selected index 0 or 1 and only when the
						// mesh has normals. Higher indexes always get the unlit program.
						if (theme_index <= 1) {
							if (meshes[i].normalBuffer == null)
								meshes[i].setRenderState(ShaderHandles.texturedScanProgram, this);
							else 
								meshes[i].setRenderState(ShaderHandles.texturedScanLitProgram, this);
						} else {
							meshes[i].setRenderState(ShaderHandles.texturedScanProgram, this);
						} 
					} else {
						if (theme_index <= 1) {
							if (meshes[i].normalBuffer == null)
								meshes[i].setRenderState(ShaderHandles.colorScanProgram, this);
							else 
								meshes[i].setRenderState(ShaderHandles.colorScanLitProgram, this);
						} else {
							meshes[i].setRenderState(ShaderHandles.colorScanProgram, this);
						}
						
					}
				}
			}
			
		
		} else {

			// This branch makes the same decision with the non-scan programs. They are not among
			// the four scan programs, so onFrameChanged writes fog for them but no scan uniforms.
			ModelMesh[] meshes = sceneGroup != null ? sceneGroup.skeleton.nodes : null;
			int theme_index = world.getSelectedIndex();
			
			
			if (meshes != null) for (int i = 0; i< meshes.length; i++) {
				if (meshes[i] != null) {
					
					if (meshes[i].texCoord2Buffer != null && meshes[i].textureB != null) {
						if (theme_index <= 1) {
							if (meshes[i].normalBuffer == null)
								meshes[i].setRenderState(ShaderHandles.texturedProgram, this);
							else
								meshes[i].setRenderState(ShaderHandles.texturedLitProgram, this);
						} else {
							meshes[i].setRenderState(ShaderHandles.texturedProgram, this);
						}
					} else {
						if (theme_index <= 1) {
							if (meshes[i].normalBuffer == null)
								meshes[i].setRenderState(ShaderHandles.colorProgram, this);
							else
								meshes[i].setRenderState(ShaderHandles.colorLitProgram, this);
						} else {
							meshes[i].setRenderState(ShaderHandles.colorProgram, this);
						}
					}
					
				}
			}

		}
		
		super.update2();
	}

	/**
	 * Applies the tint and saves the resulting tint colour, then dims it while the game reports
	 * time remaining. It renders the scene and puts the saved colour back, so the dimming does not
	 * carry into super.draw2 or later draws.
	 */
	@Override
	public void draw2(Gl2dDraw draw) {
		applyTint(draw);
		GameStage world = getGame();
		int tc = draw.getTintColor();
		if (world.isTimeRemaining()) {
			// dim runs from 1 with no fade down to 0.3 at full fade. For example, fadeAlpha 0.5
			// gives 0.65 on each colour channel.
			float dim = 1 - world.getFadeAlpha() * 0.7f;
			draw.multiplyColor(dim, dim, dim);
		}
		
		if (sceneGroup != null) sceneGroup.render(draw);
		
		draw.setTintColorValue(tc);
		// Pending state is cleared and this actor's render state reapplied after the scene's own
		// rendering and before the base class draws.
		draw.clearPending();
		applyRenderState(draw);
		super.draw2(draw);
	}
	
	@Override
	public void destroy() {
		// Releases the instance and nulls the field, so later update2 and draw2 calls skip the
		// scene, and a second destroy does not release it again.
		if (sceneGroup != null)  {
			sceneGroup.release();
			sceneGroup = null;
		}
		
		fogColor = null;
		super.destroy();
	}
	
}
