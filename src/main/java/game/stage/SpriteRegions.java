/*
 * Builds arrays of rectangular sprite regions for several sheet layouts, chosen by the value of
 * width. A layout is either a fixed table of hand-placed boxes or a uniform grid computed from the
 * index. Each call allocates a fresh array, and any width other than 0 to 4 yields null.
 */
package game.stage;

import engine.model.Rect2;

public class SpriteRegions {

	/**
	 * width selects the layout. 1 and 3 are fixed tables of 10 and 73 boxes, while 0, 4 and 2 are
	 * grids of 16, 64 and 7 cells. Every slot of each returned array is filled, and any other
	 * width returns null, so callers must check the result.
	 */
	static public Rect2 [] createRegions(int width) {
		if (width == 1) {
			Rect2[] r = new Rect2[10];
			r[0] = new Rect2(0, 0, 97, 103);
			r[1] = new Rect2(0, 105, 76, 10);
			r[2] = new Rect2(0, 117, 98, 32);
			r[3] = new Rect2(0, 151, 62, 24);
			r[4] = new Rect2(0, 177, 62, 24);
			r[5] = new Rect2(0, 380, 129, 132);
			r[6] = new Rect2(131, 383, 129, 129);
			r[7] = new Rect2(262, 400, 92, 112);
			r[8] = new Rect2(356, 409, 102, 103);
			r[9] = new Rect2(111, 0, 105, 97);
			
			return r;
		} else if (width == 0) {
			// Index i maps to column i % 4 and row i / 4. For i = 5 the box starts at 128.5,
			// 128.5, and the 4 by 4 grid spans 512 by 512.
			Rect2[] r = new Rect2[16]; //grid of 128, sprite box 127, inset half a pixel
			for (int i = 0; i< r.length; i++) {
				r[i] = new Rect2((i % 4) * 128 + .5f, (i / 4) * 128 + .5f, 127, 127);
			}
			
			return r;
		} else if (width == 4) {
			// Eight columns here: i = 9 gives column 1, row 1, starting at 64.5, 64.5, and the 64
			// cells span 512 by 512.
			Rect2[] r = new Rect2[64]; //grid of 64, sprite box 63, inset half a pixel
			for (int i = 0; i< r.length; i++) {
				r[i] = new Rect2((i % 8) * 64 + .5f, (i / 8) * 64 + .5f, 63, 63);
			}
			
			return r;
		} else if (width == 2) {
			// Four columns with no inset, and rows step by 120 while boxes are 128. So i = 5
			// starts at 128, 120, and only indices 0 to 6 exist, which leaves three cells in the
			// second row.
			Rect2[] r = new Rect2[7];
			for (int i = 0; i< r.length; i++) {
				r[i] = new Rect2((i % 4) * 128, (i / 4) * 120, 128, 128);
			}
			
			return r;
		} else if (width == 3) {
			// Slots are filled out of order. 71 and 72 finish the top row after 0 to 9, and the
			// runs of ten do not follow row order: 30 to 39 sit at row offset 180, 40 to 49 at 260
			// and 20 to 29 at 310. Every slot from 0 to 72 is assigned.
			Rect2[] r = new Rect2[73];
			r[0] = new Rect2(0, 0, 25, 36);
			r[1] = new Rect2(27, 0, 17, 36);
			r[2] = new Rect2(46, 0, 24, 36);
			r[3] = new Rect2(72, 0, 23, 36);
			r[4] = new Rect2(97, 0, 26, 36);
			r[5] = new Rect2(125, 0, 23, 36);
			r[6] = new Rect2(150, 0, 25, 36);
			r[7] = new Rect2(177, 0, 23, 36);
			r[8] = new Rect2(202, 0, 25, 36);
			r[9] = new Rect2(229, 0, 24, 36);
			r[71] = new Rect2(255, 0, 19, 37);
			r[72] = new Rect2(276, 0, 72, 38);
			
			r[10] = new Rect2(0, 40, 34, 51);
			r[11] = new Rect2(36, 40, 23, 51);
			r[12] = new Rect2(61, 40, 33, 51);
			r[13] = new Rect2(96, 40, 32, 51);
			
			r[14] = new Rect2(130, 40, 37, 51);
			r[15] = new Rect2(169, 40, 33, 51);
			r[16] = new Rect2(204, 40, 35, 51);
			r[17] = new Rect2(241, 40, 33, 51);
			
			r[18] = new Rect2(276, 40, 34, 51);
			r[19] = new Rect2(312, 40, 34, 51);
			
			r[20] = new Rect2(0, 310, 46, 85);
			r[21] = new Rect2(48, 310, 40, 85);
			r[22] = new Rect2(90, 310, 46, 85);
			r[23] = new Rect2(138, 310, 47, 85);
			
			r[24] = new Rect2(187, 310, 51, 85);
			r[25] = new Rect2(240, 310, 47, 85);
			r[26] = new Rect2(289, 310, 48, 85);
			r[27] = new Rect2(339, 310, 53, 85);
			
			r[28] = new Rect2(394, 310, 47, 85);
			r[29] = new Rect2(443, 310, 48, 85);
			
			r[30] = new Rect2(0, 180, 46, 75);
			r[31] = new Rect2(48, 180, 42, 75);
			r[32] = new Rect2(92, 180, 47, 75);
			r[33] = new Rect2(141, 180, 48, 75);
			
			r[34] = new Rect2(191, 180, 49, 75);
			r[35] = new Rect2(242, 180, 49, 75);
			r[36] = new Rect2(293, 180, 48, 75);
			r[37] = new Rect2(343, 180, 38, 75);
			
			r[38] = new Rect2(383, 180, 44, 75);
			r[39] = new Rect2(429, 180, 46, 75);
			
			r[40] = new Rect2(0, 260, 25, 48);
			r[41] = new Rect2(27, 260, 20, 48);
			r[42] = new Rect2(49, 260, 24, 48);
			r[43] = new Rect2(75, 260, 26, 48);
			
			r[44] = new Rect2(103, 260, 26, 48);
			r[45] = new Rect2(131, 260, 25, 48);
			r[46] = new Rect2(158, 260, 26, 48);
			r[47] = new Rect2(186, 260, 25, 48);
			
			r[48] = new Rect2(213, 260, 25, 48);
			r[49] = new Rect2(240, 260, 26, 48);
			
			r[50] = new Rect2(0, 100, 19, 25);
			r[51] = new Rect2(21, 100, 13, 25);
			r[52] = new Rect2(36, 100, 17, 25);
			r[53] = new Rect2(55, 100, 17, 25);
			
			r[54] = new Rect2(74, 100, 20, 25);
			r[55] = new Rect2(96, 100, 17, 25);
			r[56] = new Rect2(115, 100, 19, 25);
			r[57] = new Rect2(136, 100, 18, 25);
			
			r[58] = new Rect2(156, 100, 17, 25);
			r[59] = new Rect2(175, 100, 19, 25);
			
			r[60] = new Rect2(0, 130, 24, 42);
			r[61] = new Rect2(26, 130, 17, 42);
			r[62] = new Rect2(45, 130, 23, 42);
			r[63] = new Rect2(70, 130, 24, 42);
			
			r[64] = new Rect2(96, 130, 25, 42);
			r[65] = new Rect2(123, 130, 25, 42);
			r[66] = new Rect2(150, 130, 25, 42);
			r[67] = new Rect2(177, 130, 19, 42);
			
			r[68] = new Rect2(198, 130, 25, 42);
			r[69] = new Rect2(225, 130, 25, 42);
			r[70] = new Rect2(252, 130, 20, 42);
			return r;
		}
		// Reached for any width outside 0 to 4, so callers get no array to index.
		return null;
	}
}
