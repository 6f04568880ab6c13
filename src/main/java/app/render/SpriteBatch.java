/*
 * Collects triangles for sprites, rectangles, digit strings and rings in CPU-side float arrays and
 * sends them to OpenGL in one draw call. The append methods (appendQuad and its wrappers,
 * drawNumber, appendArc) write six vertices per quad or segment at vertexCount and advance it, and
 * return false or 0 without writing when the batch would pass capacity. draw then copies the
 * filled part of each array into its direct buffer and draws through GLES20 shaders or the GL10
 * fixed pipeline, chosen by the render context. It ends with rewind, so the next frame starts
 * empty. The static matrix and tempColor scratch arrays are shared by every instance.
 */
package app.render;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import app.media.MathUtils;
import engine.model.Rect2;

public class SpriteBatch {
	
	/**
	 * regions holds the source rectangles that an index selects; tempRegions is a one-slot array
	 * that drawRect swaps in so index 0 addresses its own source rectangle.
	 */
	private Rect2[] regions, tempRegions;
	/**
	 * Per-vertex data, filled by the append methods: vertices and normals take 3 floats per vertex
	 * and lights 3. Despite the names, colors receives 4 texture-coordinate floats per vertex and
	 * texCoords receives the premultiplied RGBA colour. draw copies each one into the buffer of
	 * the matching role.
	 */
	private float[]
			vertices, normals, colors, texCoords, lights, color;
	/**
	 * Direct buffers in native byte order that GL reads from; each is refilled from its array at
	 * the start of draw.
	 */
	private FloatBuffer
			vertexBuffer, normalBuffer, texCoordBuffer, colorBuffer, lightBuffer;

	private Sprite texture;
	/**
	 * capacity counts vertices, not quads, so a capacity of 600 holds 100 quads; vertexCount is
	 * the number of vertices appended since the last rewind.
	 */
	private int capacity, vertexCount, regionCount;
	/**
	 * Static scratch storage, so every SpriteBatch shares it; tempColor is overwritten by
	 * drawRectColored, drawRegion, appendQuad and the outline pass.
	 */
	private static float[] matrix = new float[16], tempColor = new float[4];
	/**
	 * outlined adds an additive pass after the normal draw; outlineWidth scales the uBorder
	 * uniform for each textured outline pass.
	 */
	private boolean outlined;
	private float outlineWidth;
	
	/**
	 * Sizes every array and buffer from numVertices, the most vertices one draw can hold.
	 */
	public SpriteBatch (int numVertices, Sprite texture, Rect2[] regions) {
		this.capacity = numVertices;
		this.vertexCount = 0;
		vertices = new float[this.capacity * 3];
		normals = new float[this.capacity * 3];
		colors = new float[this.capacity * 4];
		texCoords = new float[this.capacity * 4];
		lights = new float[this.capacity * 3];
		
		// Byte size is vertices × 3 floats × 4 bytes, so 600 vertices need 7200 bytes; GL needs
		// direct, native-ordered memory.
		ByteBuffer buffer = ByteBuffer.allocateDirect(this.capacity * 3 * 4);
		buffer.order(ByteOrder.nativeOrder());
		vertexBuffer = buffer.asFloatBuffer();
		
		buffer = ByteBuffer.allocateDirect(this.capacity * 3 * 4);
		buffer.order(ByteOrder.nativeOrder());
		normalBuffer = buffer.asFloatBuffer();
		
		// Texture coordinates and colours both take 4 floats per vertex, hence the factor 4 × 4
		// bytes.
		buffer = ByteBuffer.allocateDirect(this.capacity * 4 * 4);
		buffer.order(ByteOrder.nativeOrder());
		texCoordBuffer = buffer.asFloatBuffer();

		buffer = ByteBuffer.allocateDirect(this.capacity * 4 * 4);
		buffer.order(ByteOrder.nativeOrder());
		colorBuffer = buffer.asFloatBuffer();

		buffer = ByteBuffer.allocateDirect(this.capacity * 3 * 4);
		buffer.order(ByteOrder.nativeOrder());
		lightBuffer = buffer.asFloatBuffer();

		this.texture = texture;
		setRegions(regions);

		tempRegions = new Rect2[1];
		tempRegions[0] = new Rect2();
		color = new float[4];
	}
	
	/**
	 * Resets every buffer position and empties the batch; the null checks keep it usable after
	 * release.
	 */
	public void rewind () {
		if (vertexBuffer != null) {
			vertexBuffer.position(0);
		}
		if (normalBuffer != null) {
			normalBuffer.position(0);
		}
		if (texCoordBuffer != null) {
			texCoordBuffer.position(0);
		}
		if (colorBuffer != null) {
			colorBuffer.position(0);
		}
		if (lightBuffer != null) {
			lightBuffer.position(0);
		}
		vertexCount = 0;
	}
	
	/**
	 * Uploads the appended vertices and draws them as GL_TRIANGLES, then empties the batch. It
	 * does nothing, not even rewind, when no vertices are queued.
	 */
	public void draw (Gl2dDraw rc) {
		if (vertexCount == 0) return;
		
		if (vertexBuffer != null) {
			// put advances the buffer position, so position(0) afterwards lets GL read from the
			// first vertex.
			vertexBuffer.put(vertices, 0, vertexCount * 3);
			vertexBuffer.position(0);
		}
		if (normalBuffer != null) {
			normalBuffer.put(normals, 0, vertexCount * 3);
			normalBuffer.position(0);
		}
		if (texCoordBuffer != null) {
			// The colors array holds texture coordinates (see appendQuad), so it feeds the
			// texture-coordinate buffer, and texCoords, holding colour, feeds the colour buffer.
			texCoordBuffer.put(colors, 0, vertexCount * 4);
			texCoordBuffer.position(0);
		}
		if (colorBuffer != null) {
			colorBuffer.put(texCoords, 0, vertexCount * 4);
			colorBuffer.position(0);
		}
		if (lightBuffer != null) {
			lightBuffer.put(lights, 0, vertexCount * 3);
			lightBuffer.position(0);
		}

		rc.applyBlend();
		
		if (texture != null) {
			// Picks one of four paths: textured GLES20, textured GL10, flat GLES20, or untextured
			// GL10, depending on whether a sprite texture is set and on rc.renderMode.
			if (rc.renderMode == 2) {
				// To render textured rectangles
				int program = ShaderHandles.texturedProgram;
				GLES20.glUseProgram(program);
				// The texture is loaded lazily on first draw while its id is still -1.
				if (texture.mainTextureId == -1) {
					texture.loadBitmap();
				}
				// Bind the texture to unit 0
				GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.mainTextureId);

				// Get handle to shape's transformation matrix
			    int mvpLocation = GLES20.glGetUniformLocation(program, "uMVPMatrix");
			    int positionAttribute = GLES20.glGetAttribLocation(program, "aPosition");
			    int texCoordAttribute = GLES20.glGetAttribLocation(program, "aTexCoord");
			    int colorAttribute = GLES20.glGetAttribLocation(program, "aColor");
			    int textureUniform = GLES20.glGetUniformLocation(program, "uTexture");
					       

			    // In coordMode 1 the appenders store -y, and translating by designHeight turns
			    // that into designHeight - y; with designHeight 800, y = 100 lands at 700.
			    if (rc.coordMode == 1) {
				    Matrix.translateM(matrix, 0, rc.viewProjMatrix, 0, 0, rc.designHeight, 0);
				    GLES20.glUniformMatrix4fv(mvpLocation, 1, false, matrix, 0);
			    } else {
				    GLES20.glUniformMatrix4fv(mvpLocation, 1, false, rc.viewProjMatrix, 0);
			    }
			    GLES20.glUniform1i(textureUniform, 0);
			    FloatBuffer verticesBuffer = getVertexBuffer();
			    FloatBuffer texCoordsBuffer = getTexCoordBuffer();
			    FloatBuffer colorsBuffer = getColorBuffer();
			    GLES20.glVertexAttribPointer(positionAttribute, 3, GLES20.GL_FLOAT, false, 0, verticesBuffer);
			    GLES20.glEnableVertexAttribArray(positionAttribute);
			    // Each vertex stores 4 texture floats, so a stride of 16 bytes steps vertex to
			    // vertex while the attribute reads only the first two (u, v).
			    GLES20.glVertexAttribPointer(texCoordAttribute, 2, GLES20.GL_FLOAT, false, 16, texCoordsBuffer);
			    GLES20.glEnableVertexAttribArray(texCoordAttribute);
			    GLES20.glVertexAttribPointer(colorAttribute, 4, GLES20.GL_FLOAT, false, 0, colorsBuffer);
			    GLES20.glEnableVertexAttribArray(colorAttribute);
			    GLES20.glEnable(GLES20.GL_CULL_FACE);
			    GLES20.glCullFace(GLES20.GL_FRONT);
			    GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, getVertexCount());
			    
			    if (outlined) {
					int outlineProgram = ShaderHandles.outlineProgram;
					GLES20.glUseProgram(outlineProgram);
					int viewMatrix = GLES20.glGetUniformLocation(outlineProgram, "uViewMatrix");
					int projectionMatrix = GLES20.glGetUniformLocation(outlineProgram, "uProjectionMatrix");
					int modelMatrix = GLES20.glGetUniformLocation(outlineProgram, "uModelMatrix");
					int colorUniform = GLES20.glGetUniformLocation(outlineProgram, "uColor");
					int borderUniform = GLES20.glGetUniformLocation(outlineProgram, "uBorder");
					int positionAttribute2 = GLES20.glGetAttribLocation(outlineProgram, "aPosition");
					int colorAttribute2 = GLES20.glGetAttribLocation(outlineProgram, "aColor");
					int normalAttribute = GLES20.glGetAttribLocation(outlineProgram, "aNormal");
					    
				    GLES20.glUniformMatrix4fv(viewMatrix, 1, false, rc.modelViewMatrix, 0);
					GLES20.glUniformMatrix4fv(projectionMatrix, 1, false, rc.viewMatrix, 0);
					Matrix.setIdentityM(matrix, 0);
					GLES20.glUniformMatrix4fv(modelMatrix, 1, false, matrix, 0);
				    FloatBuffer vertexBuffer = getVertexBuffer();
				    FloatBuffer colorBuffer = getColorBuffer();
				    FloatBuffer normalBuffer = getNormalBuffer();
				    GLES20.glVertexAttribPointer(positionAttribute2, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
				    GLES20.glEnableVertexAttribArray(positionAttribute2);
				    GLES20.glVertexAttribPointer(colorAttribute2, 4, GLES20.GL_FLOAT, false, 0, colorBuffer);
				    GLES20.glEnableVertexAttribArray(colorAttribute2);
				    GLES20.glVertexAttribPointer(normalAttribute, 3, GLES20.GL_FLOAT, false, 0, normalBuffer);
				    GLES20.glEnableVertexAttribArray(normalAttribute);
				    // Additive blending with depth writes off lets the outline passes add up
				    // without hiding each other. The original blend, depth mask and cull face are
				    // put back afterwards so later batches see the state rc recorded.
				    GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
				    GLES20.glDepthMask(false);
				    GLES20.glEnable(GLES20.GL_CULL_FACE);
				    GLES20.glCullFace(GLES20.GL_BACK);

					// each pass draws a wider border with the outline color spread over the passes
					for (int i = 0; i < regionCount; i++) {
						int divisor = regionCount;
						if (i > regionCount * 2)
							divisor += i - regionCount * 2;
						tempColor[0] = color[0]/divisor;
						tempColor[1] = color[1]/divisor;
						tempColor[2] = color[2]/divisor;
						tempColor[3] = color[3]/divisor;
						GLES20.glUniform4fv(colorUniform, 1, tempColor, 0);
						GLES20.glUniform1f(borderUniform, outlineWidth * (i+1));
						GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, getVertexCount());
					}
				    
				    GLES20.glCullFace(GLES20.GL_FRONT);
				    GLES20.glBlendFunc(rc.lastBlendSrc, rc.lastBlendDst);
				    GLES20.glDepthMask(true);
		    	}
			    
			} else {
				GL10 gl = rc.gl;
				if (texture.mainTextureId == -1) {
					texture.loadBitmapGl(gl);
				}
				// rc.textureEnabled caches the GL_TEXTURE_2D state so it is only toggled on a
				// change; the untextured GL10 path clears it again.
				if (!rc.textureEnabled) {
					rc.textureEnabled = true;
					gl.glEnable(GL10.GL_TEXTURE_2D);
				}
				gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.mainTextureId);
				
				// Push and pop keep the designHeight translation local to this batch.
				gl.glPushMatrix();
				if (rc.coordMode == 1) {
					gl.glTranslatef(0, rc.designHeight, 0);
				}
				gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
				
				FloatBuffer vertexBuffer = getVertexBuffer();
				FloatBuffer texCoordBuffer = getTexCoordBuffer();
				FloatBuffer colorBuffer = getColorBuffer();
				
				gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
				// The fixed pipeline takes all 4 stored texture floats per vertex, unlike the 2
				// the GLES20 shader reads.
				gl.glTexCoordPointer(4, GL10.GL_FLOAT, 0, texCoordBuffer);
				gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer);
				
				// Smooth shading is needed for the per-vertex colours to blend across each
				// triangle; flat shading is set again after the draw.
				gl.glShadeModel(GL10.GL_SMOOTH);
				gl.glDrawArrays(GL10.GL_TRIANGLES, 0, getVertexCount());
				gl.glShadeModel(GL10.GL_FLAT);
				
				gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
				gl.glPopMatrix();
			}
		} else if (rc.renderMode == 2) {
			int program = ShaderHandles.flatProgram;
			GLES20.glUseProgram(program);
			int mvpLocation = GLES20.glGetUniformLocation(program, "uMVPMatrix");
			int positionAttribute = GLES20.glGetAttribLocation(program, "aPosition");
			int colorAttribute = GLES20.glGetAttribLocation(program, "aColor");

		    if (rc.coordMode == 1) {
			    Matrix.translateM(matrix, 0, rc.viewProjMatrix, 0, 0, rc.designHeight, 0);
			    GLES20.glUniformMatrix4fv(mvpLocation, 1, false, matrix, 0);
		    } else {
			    GLES20.glUniformMatrix4fv(mvpLocation, 1, false, rc.viewProjMatrix, 0);
		    }
		    FloatBuffer verticesBuffer = getVertexBuffer();
		    FloatBuffer colorsBuffer = getColorBuffer();
		    GLES20.glVertexAttribPointer(positionAttribute, 3, GLES20.GL_FLOAT, false, 0, verticesBuffer);
		    GLES20.glEnableVertexAttribArray(positionAttribute);
		    GLES20.glVertexAttribPointer(colorAttribute, 4, GLES20.GL_FLOAT, false, 0, colorsBuffer);
		    GLES20.glEnableVertexAttribArray(colorAttribute);

			// Without a texture, outlined batches draw once with additive blending instead of the
			// normal draw, then restore blend, depth mask and cull face as in the textured path.
			if (outlined) {
				GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
				GLES20.glDepthMask(false);
				GLES20.glEnable(GLES20.GL_CULL_FACE);
				GLES20.glCullFace(GLES20.GL_BACK);

				GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, getVertexCount());

				GLES20.glCullFace(GLES20.GL_FRONT);
				GLES20.glBlendFunc(rc.lastBlendSrc, rc.lastBlendDst);
				GLES20.glDepthMask(true);
			} else {
				GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, getVertexCount());
			}
			
		    
		} else {
			GL10 gl = rc.gl;
			if (rc.textureEnabled) {
				rc.textureEnabled = false;
				gl.glDisable(GL10.GL_TEXTURE_2D);
			}
			gl.glPushMatrix();
			if (rc.coordMode == 1) {
				gl.glTranslatef(0, rc.designHeight, 0);
			}
			gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
			FloatBuffer vertexBuffer = getVertexBuffer();
			FloatBuffer colorBuffer = getColorBuffer();
			
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
			gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer);
			
			gl.glShadeModel(GL10.GL_SMOOTH);
			gl.glDrawArrays(GL10.GL_TRIANGLES, 0, getVertexCount());
			gl.glShadeModel(GL10.GL_FLAT);
			
			gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
			gl.glPopMatrix();
		}
		rewind();
	}
	
	/**
	 * Returns null when no regions are set; an index outside the array throws.
	 */
	public Rect2 getRegion(int index) {
		if (regions == null) return null;
		return regions[index];
	}

	/**
	 * Splits a packed colour into fractions, keeps alpha as given, and draws the rectangle through
	 * drawRect.
	 */
	public boolean drawRectColored (float x, float y, float z, float width, float height, int align, float srcX, float srcY, float srcWidth, float srcHeight, float rotation, int rgba, float alpha) {
		tempColor[0] = MathUtils.redFraction(rgba);
		tempColor[1] = MathUtils.greenFraction(rgba);
		tempColor[2] = MathUtils.blueFraction(rgba);
		tempColor[3] = alpha;
		return drawRect(x, y, z, width, height, align, srcX, srcY, srcWidth, srcHeight, rotation, tempColor);
	}

	/**
	 * Builds a quad for the batch's own sprite and appends it. align bits 0x10 and 0x20 centre on
	 * x and y, 8 right-aligns and 2 bottom-aligns. With align 0x10, x = 100 and width = 40, the
	 * quad spans 80 to 120.
	 */
	public boolean drawRect (float x, float y, float z, float width, float height, int align, float srcX, float srcY, float srcWidth, float srcHeight, float rotation, float[] color) {
		// The batch's sprite is borrowed as scratch geometry; its vertices are zeroed again after
		// the append.
		Sprite n = getTexture();	
		if ((align & 0x10) == 16) x -= width / 2.0f;
		if ((align & 0x20) == 32) y -= height / 2.0f;
		if ((align & 8) == 8) x -= width;
		if ((align & 2) == 2) y -= height;
		
		float x2 = x + width;
		float y2 = y + height;
		// Corner order is top-left, top-right, bottom-left, bottom-right, which appendQuad splits
		// into triangles 0,1,2 and 3,2,1.
		n.setVertices(x, y, z, x2, y, z, x, y2, z, x2, y2, z);
		
		if ((rotation) != 0) {
			n.rotateAroundCenter(0, 0, rotation);
		}
		
		tempRegions[0].set(srcX, srcY, srcWidth, srcHeight);
		// Swapping in tempRegions lets appendQuad use index 0 for this call's source rectangle;
		// the caller's regions are put back right after.
		Rect2[] lastRegions = this.regions;
		this.regions = tempRegions;
		boolean r = appendRegion(n, color, 0);
		this.regions = lastRegions;
		
		n.setVertices(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
		n.resetSize();
		
		return r;
	}
	
	public void setRegions (Rect2[] r) {
		regions = r;
	}

	/**
	 * Appends the sprite with the region at index, tinted by a packed colour and a separate alpha.
	 */
	public boolean drawRegion (Sprite n, int rgba, float alpha, int index) {
		tempColor[0] = MathUtils.redFraction(rgba);
		tempColor[1] = MathUtils.greenFraction(rgba);
		tempColor[2] = MathUtils.blueFraction(rgba);
		tempColor[3] = alpha;
		return appendRegion(n, tempColor, index);
	}

	/**
	 * Copies one quad of the sprite as two triangles into the arrays. It returns false, writing
	 * nothing, if the sprite is null or six more vertices would pass capacity: with capacity 12,
	 * vertexCount 6 fits and 8 does not.
	 */
	public boolean appendQuad(Sprite n, float[] rgba, int index, float[] axes) {
		if (n == null)
			return false;
		if (vertexCount + 6 > capacity) {
			return false;
		}

		float[] v = n.getVertices();
		float[] uv = n.getTexCoords();

		// index -1 keeps the sprite's own texture coordinates. Otherwise the region is turned into
		// fractions of the sprite size, written into the array getTexCoords returned. Left 32 and
		// width 32 on a 128-wide sprite give u from 0.25 to 0.5.
		if (index != -1) {
			uv[0] = regions[index].left / n.width;
			uv[1] = regions[index].top / n.height;
			uv[4] = (regions[index].left + regions[index].width) / n.width;
			uv[5] = regions[index].top / n.height;
			uv[8] = regions[index].left / n.width;
			uv[9] = (regions[index].top + regions[index].height) / n.height;
			uv[12] = (regions[index].left + regions[index].width) / n.width;
			uv[13] = (regions[index].top + regions[index].height) / n.height;
		}

		for (int i = 0; i < 3; i++) {
			int index3 = vertexCount * 3 + i * 3;
			int index4 = vertexCount * 4 + i * 4;

			vertices[index3 + 0] = v[i * 3 + 0];
			vertices[index3 + 1] = v[i * 3 + 1];
			vertices[index3 + 2] = v[i * 3 + 2];
			// When axes is given, each normal is the vertex offset by axes (x and z minus, y plus)
			// and each light entry is axes with y negated. Without axes both are zero.
			if (axes != null) {
				tempColor[0] = v[i * 3 + 0] - axes[0];
				tempColor[1] = v[i * 3 + 1] + axes[1];
				tempColor[2] = v[i * 3 + 2] - axes[2];
				normals[index3 + 0] = tempColor[0] / 1;
				normals[index3 + 1] = tempColor[1] / 1;
				normals[index3 + 2] = tempColor[2] / 1;
				lights[index3 + 0] = axes[0];
				lights[index3 + 1] = -axes[1];
				lights[index3 + 2] = axes[2];
			} else {
				normals[index3 + 0] = 0;
				normals[index3 + 1] = 0;
				normals[index3 + 2] = 0;
				lights[index3 + 0] = 0;
				lights[index3 + 1] = 0;
				lights[index3 + 2] = 0;
			}

			colors[index4 + 0] = uv[i * 4 + 0];
			colors[index4 + 1] = uv[i * 4 + 1];
			colors[index4 + 2] = uv[i * 4 + 2];
			colors[index4 + 3] = uv[i * 4 + 3];
		}

		for (int i = 3; i < 6; i++) {
			int index3 = vertexCount * 3 + i * 3;
			int index4 = vertexCount * 4 + i * 4;

			// o runs 3, 2, 1, so the second triangle reuses corners bottom-right, bottom-left,
			// top-right.
			int o = (6 - i);
			vertices[index3 + 0] = v[o * 3 + 0];
			vertices[index3 + 1] = v[o * 3 + 1];
			vertices[index3 + 2] = v[o * 3 + 2];
			if (axes != null) {
				tempColor[0] = v[o * 3 + 0] - axes[0];
				tempColor[1] = v[o * 3 + 1] + axes[1];
				tempColor[2] = v[o * 3 + 2] - axes[2];
				normals[index3 + 0] = tempColor[0] / 1;
				normals[index3 + 1] = tempColor[1] / 1;
				normals[index3 + 2] = tempColor[2] / 1;
				lights[index3 + 0] = axes[0];
				lights[index3 + 1] = -axes[1];
				lights[index3 + 2] = axes[2];
			} else {
				normals[index3 + 0] = 0;
				normals[index3 + 1] = 0;
				normals[index3 + 2] = 0;
				lights[index3 + 0] = 0;
				lights[index3 + 1] = 0;
				lights[index3 + 2] = 0;
			}

			colors[index4 + 0] = uv[o * 4 + 0];
			colors[index4 + 1] = uv[o * 4 + 1];
			colors[index4 + 2] = uv[o * 4 + 2];
			colors[index4 + 3] = uv[o * 4 + 3];
		}

		// Colour is premultiplied by alpha: (1, 0.5, 0, 0.5) is stored as (0.5, 0.25, 0, 0.5), the
		// same value for all six vertices.
		float r = rgba[0] * rgba[3], g = rgba[1] * rgba[3], b = rgba[2] * rgba[3], a = rgba[3];
		for (int i = 0; i < 6; i++) {
			int offset = vertexCount * 4 + i * 4;
			texCoords[offset + 0] = r;
			texCoords[offset + 1] = g;
			texCoords[offset + 2] = b;
			texCoords[offset + 3] = a;
		}

		vertexCount += 6;

		return true;
	}

	/**
	 * Appends a quad with no axes, so normals and lights are zeroed.
	 */
	public boolean appendRegion(Sprite n, float[] rgba, int index) {
		return appendQuad(n, rgba, index, null);
	}
	
	/**
	 * Appends a ring of segments quads around startMat. Radii are w1/2 and w2/2, and y is stored
	 * negated. It returns false for segments ≤ 0 or when segments × 6 vertices would pass
	 * capacity.
	 */
	public boolean appendArc(float x1, float y1, float z1, float w1, float[] rgba1, float x2, float y2, float z2, float w2, float[] rgba2, float[] startMat, int segments) {
		float r1 = w1 / 2.0f, r2 = w2 / 2.0f;
		int numVertices = segments * 6;

		if (numVertices <= 0)
			return false;
		if (vertexCount + numVertices > capacity) {
			return false;
		}

		// prevV and prevC point at the previous step's second (radius r2) vertex, needed to close
		// the quad behind it.
		int prevV = 0, prevC = 0;
		for (int i = 0; i <= segments; i++) {
			int v3, c0, v4, c4;

			if (i < segments) {
				// The product is divided as a float, so angles keep their fraction. With
				// 7 segments, i = 1 gives 51.43.
				float angle = i * 360f / segments;
				// translateM applies the offset in startMat's frame, so matrix[12..14] is the
				// rotated point that is added to the ring centre.
				Matrix.translateM(matrix, 0, startMat, 0, MathUtils.scaledSin(angle, r1), -MathUtils.scaledCos(angle, r1), 0);
				v3 = vertexCount * 3;
				c0 = vertexCount * 4;
				vertices[v3 + 0] = x1 + matrix[12] ;
				vertices[v3 + 1] = -y1 + matrix[13] ;
				vertices[v3 + 2] = z1 + matrix[14] ;
				texCoords[c0 + 0] = rgba1[0] * rgba1[3];
				texCoords[c0 + 1] = rgba1[1] * rgba1[3];
				texCoords[c0 + 2] = rgba1[2] * rgba1[3];
				texCoords[c0 + 3] = rgba1[3];

				Matrix.translateM(matrix, 0, startMat, 0, MathUtils.scaledSin(angle, r2), -MathUtils.scaledCos(angle, r2), 0);
				v4 = v3 + 3;
				c4 = c0 + 4;
				vertices[v4 + 0] = x2 + matrix[12] ;
				vertices[v4 + 1] = -y2 + matrix[13] ;
				vertices[v4 + 2] = z2 + matrix[14] ;
				texCoords[c4 + 0] = rgba2[0] * rgba2[3];
				texCoords[c4 + 1] = rgba2[1] * rgba2[3];
				texCoords[c4 + 2] = rgba2[2] * rgba2[3];
				texCoords[c4 + 3] = rgba2[3];

				// Only slots 0 and 1 of the six are written now; slots 2 to 5 are filled at the
				// next step, once the following angle's points exist.
				vertexCount += 6;
			} else {
				// the last step closes the ring with the first segment's vertices
				v3 = (vertexCount - numVertices) * 3;
				c0 = (vertexCount - numVertices) * 4;
				v4 = v3 + 3;
				c4 = c0 + 4;
			}
			if (i > 0) {
				int v5, c5;
				if (i < segments) {
					// vertexCount has already moved 6 past this segment, so vertexCount - 10 is
					// slot 2 of the previous segment. With segments = 3 from 0, step 1 fills
					// vertices 2 to 5 and step 2 fills 8 to 11.
					v5 = (vertexCount - 10) * 3;
					c5 = (vertexCount - 10) * 4;
				} else {
					v5 = (vertexCount - 4) * 3;
					c5 = (vertexCount - 4) * 4;
				}
				// The four writes complete the previous segment as triangles (prev r1, prev r2,
				// cur r1) and (cur r1, prev r2, cur r2).
				vertices[v5 + 0] = vertices[v3 + 0];
				vertices[v5 + 1] = vertices[v3 + 1];
				vertices[v5 + 2] = vertices[v3 + 2];
				texCoords[c5 + 0] = texCoords[c0 + 0];
				texCoords[c5 + 1] = texCoords[c0 + 1];
				texCoords[c5 + 2] = texCoords[c0 + 2];
				texCoords[c5 + 3] = texCoords[c0 + 3];

				v5 += 3;
				c5 += 4;
				vertices[v5 + 0] = vertices[v3 + 0];
				vertices[v5 + 1] = vertices[v3 + 1];
				vertices[v5 + 2] = vertices[v3 + 2];
				texCoords[c5 + 0] = texCoords[c0 + 0];
				texCoords[c5 + 1] = texCoords[c0 + 1];
				texCoords[c5 + 2] = texCoords[c0 + 2];
				texCoords[c5 + 3] = texCoords[c0 + 3];
				
				v5 += 3;
				c5 += 4;
				vertices[v5 + 0] = vertices[prevV + 0];
				vertices[v5 + 1] = vertices[prevV + 1];
				vertices[v5 + 2] = vertices[prevV + 2];
				texCoords[c5 + 0] = texCoords[prevC + 0];
				texCoords[c5 + 1] = texCoords[prevC + 1];
				texCoords[c5 + 2] = texCoords[prevC + 2];
				texCoords[c5 + 3] = texCoords[prevC + 3];

				v5 += 3;
				c5 += 4;
				vertices[v5 + 0] = vertices[v4 + 0];
				vertices[v5 + 1] = vertices[v4 + 1];
				vertices[v5 + 2] = vertices[v4 + 2];
				texCoords[c5 + 0] = texCoords[c4 + 0];
				texCoords[c5 + 1] = texCoords[c4 + 1];
				texCoords[c5 + 2] = texCoords[c4 + 2];
				texCoords[c5 + 3] = texCoords[c4 + 3];
			}
			prevV = v4;
			prevC = c4;
		}

		return true;
	}

	/**
	 * Draw long number. Accepts only numbers texture with sequence: 0,1,2,3,4,5,6,7,8,9
	 * @param n
	 * @param x, y, z - draw coords
	 * @param align - Align coords of text
	 * @param marginX margin between numbers
	 * @param rgba
	 * @param alpha
	 * @return int size of text (horizontal)
	 */
	public int drawNumber(long n, float x, float y, float z, int align, float textScale, float rowScale, int rgba, float alpha, int marginX, int numbersOffset) {
		// Copies to locals so the loops read the fields once; the texture is loaded if needed, and
		// 0 is returned if it still has no id or no regions are set.
		Sprite texture = this.texture;
		Rect2[] regions = this.regions;

		if (texture.mainTextureId == -1)
			texture.loadBitmap();
		if (texture.mainTextureId == -1)
			return 0;

		if (regions == null)
			return 0;

		int digits = 0;

		// The first pass only measures: digits come from the lowest up. sumX adds each width plus
		// margins between digits, and sumY keeps the tallest. For 305 with 10-wide digits and
		// marginX 2, sumX = 30 + 4 = 34. The sign of n is not drawn.
		long num = Math.abs(n);
		float sumX = 0;
		float sumY = 0;
		do {
			int a = numbersOffset + (int)(num % 10);
			sumX += regions[a].width * textScale;
			if (sumY < regions[a].height * rowScale)
				sumY = regions[a].height * rowScale;
			num /= 10;
			digits++;
		} while (num > 0);
		sumX += (digits - 1) * marginX;

		// Checked before any write, so a number either fits entirely or nothing is appended.
		if (vertexCount + digits * 6 > capacity) {
			return 0;
		}

		// x becomes the right edge: 0x10 moves it by half the width, and bit 4 or align 0 by the
		// full width. Bit 0x20 raises y by half the height and 2 by the full height.
		if ((align & 0x10) == 16) x += sumX / 2.0f;
		if ((align & 0x20) == 32) y -= sumY / 2.0f;
		if ((align & 4) == 4 || align == 0) x += sumX;
		if ((align & 2) == 2) y -= sumY;

		// Packed channels are scaled to fractions and premultiplied by alpha, matching appendQuad.
		float r = (MathUtils.redChannel(rgba) / 255f) * alpha, g = (MathUtils.greenChannel(rgba) / 255f) * alpha, b = (MathUtils.blueChannel(rgba) / 255f) * alpha;
		float w = 0;
		float drawnWidth = 0;
		int c;

		num = Math.abs(n);
		// Digits are drawn right to left from the lowest. Each fills [x - w, x] by [y, y + h] as
		// triangles (top-left, top-right, bottom-left) and (bottom-left, top-right, bottom-right),
		// using the region's corners as texture coordinates with 0 and 1 in the last two slots.
		do {
			c = numbersOffset + (int)(num % 10);

			w = regions[c].width * textScale;
			float h = regions[c].height * rowScale;

			int index3 = vertexCount * 3;
			int index4 = vertexCount * 4;

			vertices[index3 + 0] = x - w;
			vertices[index3 + 1] = -y;
			vertices[index3 + 2] = z;

			colors[index4 + 0] = regions[c].left / texture.width;
			colors[index4 + 1] = regions[c].top / texture.height;
			colors[index4 + 2] = 0;
			colors[index4 + 3] = 1;

			texCoords[index4 + 0] = r;
			texCoords[index4 + 1] = g;
			texCoords[index4 + 2] = b;
			texCoords[index4 + 3] = alpha;

			vertexCount++;

			index3 = vertexCount * 3;
			index4 = vertexCount * 4;

			vertices[index3 + 0] = x;
			vertices[index3 + 1] = -y;
			vertices[index3 + 2] = z;

			colors[index4 + 0] = (regions[c].left + regions[c].width) / texture.width;
			colors[index4 + 1] = regions[c].top / texture.height;
			colors[index4 + 2] = 0;
			colors[index4 + 3] = 1;

			texCoords[index4 + 0] = r;
			texCoords[index4 + 1] = g;
			texCoords[index4 + 2] = b;
			texCoords[index4 + 3] = alpha;

			vertexCount++;

			index3 = vertexCount * 3;
			index4 = vertexCount * 4;

			vertices[index3 + 0] = x - w;
			vertices[index3 + 1] = -(y + h);
			vertices[index3 + 2] = z;

			colors[index4 + 0] = regions[c].left / texture.width;
			colors[index4 + 1] = (regions[c].top + regions[c].height) / texture.height;
			colors[index4 + 2] = 0;
			colors[index4 + 3] = 1;

			texCoords[index4 + 0] = r;
			texCoords[index4 + 1] = g;
			texCoords[index4 + 2] = b;
			texCoords[index4 + 3] = alpha;

			vertexCount++;

			index3 = vertexCount * 3;
			index4 = vertexCount * 4;

			vertices[index3 + 0] = x - w;
			vertices[index3 + 1] = -(y + h);
			vertices[index3 + 2] = z;

			colors[index4 + 0] = regions[c].left / texture.width;
			colors[index4 + 1] = (regions[c].top + regions[c].height) / texture.height;
			colors[index4 + 2] = 0;
			colors[index4 + 3] = 1;

			texCoords[index4 + 0] = r;
			texCoords[index4 + 1] = g;
			texCoords[index4 + 2] = b;
			texCoords[index4 + 3] = alpha;

			vertexCount++;

			index3 = vertexCount * 3;
			index4 = vertexCount * 4;

			vertices[index3 + 0] = x;
			vertices[index3 + 1] = -y;
			vertices[index3 + 2] = z;

			colors[index4 + 0] = (regions[c].left + regions[c].width) / texture.width;
			colors[index4 + 1] = regions[c].top / texture.height;
			colors[index4 + 2] = 0;
			colors[index4 + 3] = 1;

			texCoords[index4 + 0] = r;
			texCoords[index4 + 1] = g;
			texCoords[index4 + 2] = b;
			texCoords[index4 + 3] = alpha;

			vertexCount++;

			index3 = vertexCount * 3;
			index4 = vertexCount * 4;

			vertices[index3 + 0] = x;
			vertices[index3 + 1] = -(y + h);
			vertices[index3 + 2] = z;

			colors[index4 + 0] = (regions[c].left + regions[c].width) / texture.width;
			colors[index4 + 1] = (regions[c].top + regions[c].height) / texture.height;
			colors[index4 + 2] = 0;
			colors[index4 + 3] = 1;

			texCoords[index4 + 0] = r;
			texCoords[index4 + 1] = g;
			texCoords[index4 + 2] = b;
			texCoords[index4 + 3] = alpha;

			vertexCount++;

			// Steps left past this digit and its margin; for 305 at x0 with align 0, the 5 spans
			// x0+24 to x0+34 and the 3 spans x0 to x0+10.
			x -= w + marginX;

			num /= 10;
			drawnWidth += w;
			if (num > 0)
				drawnWidth += marginX;
		} while (num > 0);
		// drawnWidth equals sumX for the same input (34 in the example), truncated to int.
		return (int) drawnWidth;
	}

	/**
	 * Drops every array, buffer, sprite and region reference so they can be garbage collected;
	 * rewind still works afterwards because it checks for null buffers.
	 */
	public void release() {
		vertexBuffer = null;
		normalBuffer = null;
		texCoordBuffer = null;
		colorBuffer = null;
		lightBuffer = null;
		vertices = null;
		normals = null;
		colors = null;
		texCoords = null;
		lights = null;
		texture = null;
		regions = null;
		tempRegions = null;
	}

	public FloatBuffer getColorBuffer() {
		return colorBuffer;
	}

	public FloatBuffer getNormalBuffer() {
		return normalBuffer;
	}

	public FloatBuffer getTexCoordBuffer() {
		return texCoordBuffer;
	}

	public Sprite getTexture() {
		return texture;
	}

	public FloatBuffer getVertexBuffer() {
		return vertexBuffer;
	}

	public int getVertexCount() {
		return vertexCount;
	}


}
