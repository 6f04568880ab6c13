/*
 * Loads, holds and frees the game's sprites as shared static arrays, each Sprite built from a .bar
 * file name and one entry of a generated offset table. loadAll allocates every array and fills it
 * once, guarded by the loaded flag. The release* group methods each walk one group, or one row
 * picked from a game id, and call loadBitmap on its non-null sprites. releaseAll and
 * releaseResultImages call Sprite.recycleAll or recycleGrid and leave the arrays in place, while
 * unload calls Sprite.releaseAll or releaseGrid, nulls every array and clears the flag, so loadAll
 * must run again before the arrays can be used.
 */
package app.image2;

import app.render.Sprite;

import cyredex.AlphabetRankOffsets;
import cyredex.BatOffsets;
import cyredex.Boss1Offsets;
import cyredex.CharaOffsets;
import cyredex.DogOffsets;
import cyredex.EffectExplosionOffsets;
import cyredex.EffectOffsets;
import cyredex.EffectSparkOffsets;
import cyredex.EyeOffsets;
import cyredex.GameObjectOffsets;
import cyredex.GameSkillIconOffsets;
import cyredex.ImageSetOffsets;
import cyredex.InterfaceAdOffsets;
import cyredex.InterfaceAimOffsets;
import cyredex.InterfaceEnemyHPOffsets;
import cyredex.InterfaceFaceOffsets;
import cyredex.InterfaceMessageOffsets;
import cyredex.InterfaceOffsets;
import cyredex.InterfacePVPOffsets;
import cyredex.InterfaceResultOffsets;
import cyredex.InterfaceWeaponOffsets;
import cyredex.LogoOffsets;
import cyredex.NumberComboOffsets;
import cyredex.NumberDamageOffsets;
import cyredex.NumberOffsets;
import cyredex.NumberSkyBlueOffsets;
import cyredex.NumberWaveBigOffsets;
import cyredex.NumberWaveSmallOffsets;
import cyredex.ObjectOffsets;
import cyredex.Stage01Offsets;
import cyredex.Stage02Offsets;
import cyredex.Stage03Offsets;
import cyredex.Stage04Offsets;
import cyredex.TestOffsets;
import cyredex.TitleOffsets;
import cyredex.TutorialOffsets;
import cyredex.WeaponAK47Offsets;
import cyredex.WeaponAT4Offsets;
import cyredex.WeaponColt1911Offsets;
import cyredex.WeaponFamasOffsets;
import cyredex.WeaponG36KOffsets;
import cyredex.WeaponGlock18Offsets;
import cyredex.WeaponK2Offsets;
import cyredex.WeaponKSG15Offsets;
import cyredex.WeaponM134Offsets;
import cyredex.WeaponM16Offsets;
import cyredex.WeaponM1887Offsets;
import cyredex.WeaponM4SuperOffsets;
import cyredex.WeaponMP5Offsets;
import cyredex.WeaponP90Offsets;
import cyredex.WeaponRemington870Offsets;
import cyredex.WeaponRevolverOffsets;
import cyredex.WeaponSPAS12Offsets;
import cyredex.WeaponThompsonOffsets;
import cyredex.WeaponUMP45Offsets;
import cyredex.WeaponUZIOffsets;
import cyredex.ZombieCostumeOffsets;
import cyredex.ZombieFemale1Offsets;
import cyredex.ZombieFemale2Offsets;
import cyredex.ZombieMale1Offsets;
import cyredex.ZombieMale2Offsets;
import cyredex.ZombieMale3Offsets;
import cyredex.ZombieMale4Offsets;
import cyredex.ZombieMale5Offsets;
import cyredex.ZombieSummonerOffsets;

public class ImageCache {

	/**
	 * Set at the start of loadAll and cleared only by unload; every release method checks it
	 * first, so none of them indexes arrays that are still null.
	 */
	private static boolean loaded;

	/**
	 * Three frames from Img_Chara.bar; releaseWeapons calls loadBitmap on all of them whatever
	 * weapon id it receives.
	 */
	public static Sprite[] characterImages;
	/**
	 * One row per weapon file in load order, from row 0 (M16) to row 19 (Thompson), with three
	 * slots each; releaseWeapons maps its weapon ids to these rows out of order.
	 */
	public static Sprite[][] weaponImages;
	/**
	 * Rows 0 to 3 hold Stage01 to Stage04, up to 24 frames each; releaseStage uses its argument
	 * directly as the row index.
	 */
	public static Sprite[][] stageImages;
	/**
	 * Eleven rows of up to five frames: rows 0 to 2 and 6 to 10 come from zombie files, row 3 from
	 * Img_Eye.bar, row 4 from Img_Bat.bar and row 5 from Img_Dog.bar; releaseZombies maps ids 101
	 * to 111 onto rows 0 to 10.
	 */
	public static Sprite[][] zombieImages;
	public static Sprite[] costumeImages;
	/**
	 * A single row of two frames from Img_Boss1.bar, reached by releaseBoss only for type 151.
	 */
	public static Sprite[][] bossImages;
	public static Sprite[] interfaceImages;
	/**
	 * Six number fonts, one per row, with room for 11 frames in each.
	 */
	public static Sprite[][] numberImages;
	public static Sprite[][] rankImages;
	/**
	 * Rows 0 to 3 are consecutive slices of Img_Effect.bar holding 6, 7, 12 and 6 frames, and rows
	 * 4 and 5 come from the explosion and spark files; any slot a loop does not write stays null.
	 */
	public static Sprite[][] effectImages;
	public static Sprite[] interfaceWeaponImages;
	public static Sprite[] enemyHpImages;
	public static Sprite[] aimImages;
	public static Sprite[] resultImages;
	public static Sprite[] messageImages;
	public static Sprite[] pvpImages;
	public static Sprite[] faceImages;
	public static Sprite[] adImages;
	public static Sprite[] objectImages;
	public static Sprite[] gameObjectImages;
	public static Sprite[] tutorialImages;
	public static Sprite[] skillIconImages;
	public static Sprite[] testImages;
	public static Sprite[] titleImages;
	public static Sprite[] logoImages;
	public static Sprite[] imageSet;

	/**
	 * Calls Sprite.recycleAll or recycleGrid on every group but leaves the loaded flag and all
	 * fields as they are, so the same Sprite objects stay reachable and a later loadAll returns at
	 * once without rebuilding them. unload, by contrast, also nulls the fields.
	 */
	public static void releaseAll() {
		if (!ImageCache.loaded) return;
		Sprite.recycleAll(ImageCache.characterImages);
		Sprite.recycleGrid(ImageCache.weaponImages);
		Sprite.recycleGrid(ImageCache.stageImages);
		Sprite.recycleGrid(ImageCache.zombieImages);
		Sprite.recycleAll(ImageCache.costumeImages);
		Sprite.recycleGrid(ImageCache.bossImages);
		Sprite.recycleAll(ImageCache.interfaceImages);
		Sprite.recycleGrid(ImageCache.numberImages);
		Sprite.recycleGrid(ImageCache.rankImages);
		Sprite.recycleGrid(ImageCache.effectImages);
		Sprite.recycleAll(ImageCache.interfaceWeaponImages);
		Sprite.recycleAll(ImageCache.enemyHpImages);
		Sprite.recycleAll(ImageCache.aimImages);
		Sprite.recycleAll(ImageCache.resultImages);
		Sprite.recycleAll(ImageCache.messageImages);
		Sprite.recycleAll(ImageCache.pvpImages);
		Sprite.recycleAll(ImageCache.faceImages);
		Sprite.recycleAll(ImageCache.adImages);
		Sprite.recycleAll(ImageCache.objectImages);
		Sprite.recycleAll(ImageCache.gameObjectImages);
		Sprite.recycleAll(ImageCache.tutorialImages);
		Sprite.recycleAll(ImageCache.skillIconImages);
		Sprite.recycleAll(ImageCache.testImages);
		Sprite.recycleAll(ImageCache.titleImages);
		Sprite.recycleAll(ImageCache.logoImages);
		Sprite.recycleAll(ImageCache.imageSet);
		System.gc();
	}

	/**
	 * Recycles only the eight result sprites; the array and the flag are unchanged, so loadAll
	 * will not recreate them while the flag is still set.
	 */
	public static void releaseResultImages() {
		if (!ImageCache.loaded) return;
		Sprite.recycleAll(ImageCache.resultImages);
	}

	/**
	 * Builds every group once; any further call returns at once while loaded is true. The flag is
	 * set before the first Sprite is created. Each array is allocated fresh here, so all slots
	 * start null and become non-null only when a loop below writes them.
	 */
	public static void loadAll() {
		if (ImageCache.loaded) return;
		// Requests a collection before the large allocation that follows; the JVM is free to
		// ignore the request.
		System.gc();
		ImageCache.loaded = true;
		// Each group gets a fixed slot count here; the loops below either use that length as their
		// bound or write as many frames as their offset table lists.
		ImageCache.characterImages = new Sprite[3];
		ImageCache.weaponImages = new Sprite[20][3];
		ImageCache.stageImages = new Sprite[4][24];
		ImageCache.zombieImages = new Sprite[11][5];
		ImageCache.costumeImages = new Sprite[4];
		ImageCache.bossImages = new Sprite[1][2];
		ImageCache.interfaceImages = new Sprite[50];
		ImageCache.numberImages = new Sprite[6][11];
		ImageCache.rankImages = new Sprite[1][26];
		ImageCache.effectImages = new Sprite[6][12];
		ImageCache.interfaceWeaponImages = new Sprite[20];
		ImageCache.enemyHpImages = new Sprite[14];
		ImageCache.aimImages = new Sprite[12];
		ImageCache.resultImages = new Sprite[8];
		ImageCache.messageImages = new Sprite[6];
		ImageCache.pvpImages = new Sprite[1];
		ImageCache.faceImages = new Sprite[1];
		ImageCache.adImages = new Sprite[5];
		ImageCache.objectImages = new Sprite[9];
		ImageCache.gameObjectImages = new Sprite[1];
		ImageCache.tutorialImages = new Sprite[5];
		ImageCache.skillIconImages = new Sprite[30];
		ImageCache.testImages = new Sprite[1];
		// Sized from its own offset table, so the loadFrames call for titles always fits, while
		// every fixed-size array here needs an offset table no longer than its slot count.
		ImageCache.titleImages = new Sprite[TitleOffsets.offsets.length];
		ImageCache.logoImages = new Sprite[1];
		ImageCache.imageSet = new Sprite[6];

		// index walks the destination slots and offset walks the offset table; the two move in
		// step in every loop except the effect loops, where offset carries over from one group to
		// the next.
		int index = 0;
		int offset = 0;
		// Bounded by the array length of 3, so CharaOffsets must hold at least three entries.
		for (index = 0, offset = 0; index < ImageCache.characterImages.length; ++index, ++offset) {
			ImageCache.characterImages[index] = new Sprite("Img_Chara.bar", CharaOffsets.offsets[offset]);
		}
		// Each weapon row takes every entry of its own table, so no weapon table may have more
		// entries than the row's three slots.
		loadFrames(ImageCache.weaponImages[0], "Img_Weapon_M16.bar", WeaponM16Offsets.offsets, WeaponM16Offsets.offsets.length);
		loadFrames(ImageCache.weaponImages[1], "Img_Weapon_Colt1911.bar", WeaponColt1911Offsets.offsets, WeaponColt1911Offsets.offsets.length);
		loadFrames(ImageCache.weaponImages[2], "Img_Weapon_Remington870.bar", WeaponRemington870Offsets.offsets, WeaponRemington870Offsets.offsets.length);
		loadFrames(ImageCache.weaponImages[3], "Img_Weapon_AT4.bar", WeaponAT4Offsets.offsets, WeaponAT4Offsets.offsets.length);
		loadFrames(ImageCache.weaponImages[4], "Img_Weapon_M134.bar", WeaponM134Offsets.offsets, WeaponM134Offsets.offsets.length);
		loadFrames(ImageCache.weaponImages[5], "Img_Weapon_AK47.bar", WeaponAK47Offsets.offsets, WeaponAK47Offsets.offsets.length);
		loadFrames(ImageCache.weaponImages[6], "Img_Weapon_M4Super.bar", WeaponM4SuperOffsets.offsets, WeaponM4SuperOffsets.offsets.length);
		loadFrames(ImageCache.weaponImages[7], "Img_Weapon_P90.bar", WeaponP90Offsets.offsets, WeaponP90Offsets.offsets.length);
		loadFrames(ImageCache.weaponImages[8], "Img_Weapon_Revolver.bar", WeaponRevolverOffsets.offsets, WeaponRevolverOffsets.offsets.length);
		loadFrames(ImageCache.weaponImages[9], "Img_Weapon_UZI.bar", WeaponUZIOffsets.offsets, WeaponUZIOffsets.offsets.length);
		loadFrames(ImageCache.weaponImages[10], "Img_Weapon_UMP45.bar", WeaponUMP45Offsets.offsets, WeaponUMP45Offsets.offsets.length);
		loadFrames(ImageCache.weaponImages[11], "Img_Weapon_Famas.bar", WeaponFamasOffsets.offsets, WeaponFamasOffsets.offsets.length);
		loadFrames(ImageCache.weaponImages[12], "Img_Weapon_G36K.bar", WeaponG36KOffsets.offsets, WeaponG36KOffsets.offsets.length);
		loadFrames(ImageCache.weaponImages[13], "Img_Weapon_Glock18.bar", WeaponGlock18Offsets.offsets, WeaponGlock18Offsets.offsets.length);
		loadFrames(ImageCache.weaponImages[14], "Img_Weapon_MP5.bar", WeaponMP5Offsets.offsets, WeaponMP5Offsets.offsets.length);
		loadFrames(ImageCache.weaponImages[15], "Img_Weapon_K2.bar", WeaponK2Offsets.offsets, WeaponK2Offsets.offsets.length);
		loadFrames(ImageCache.weaponImages[16], "Img_Weapon_KSG15.bar", WeaponKSG15Offsets.offsets, WeaponKSG15Offsets.offsets.length);
		loadFrames(ImageCache.weaponImages[17], "Img_Weapon_M1887.bar", WeaponM1887Offsets.offsets, WeaponM1887Offsets.offsets.length);
		loadFrames(ImageCache.weaponImages[18], "Img_Weapon_SPAS12.bar", WeaponSPAS12Offsets.offsets, WeaponSPAS12Offsets.offsets.length);
		loadFrames(ImageCache.weaponImages[19], "Img_Weapon_Thompson.bar", WeaponThompsonOffsets.offsets, WeaponThompsonOffsets.offsets.length);

		// The stage loops are bounded by each stage table, which must fit the 24 slots per row;
		// chosen frames get setMipmap(true): indices 0, 1 and 15 for stage 1, index 1 for stage 2
		// and index 0 for stages 3 and 4.
		for (index = 0, offset = 0; index < Stage01Offsets.offsets.length; ++index, ++offset) {
			ImageCache.stageImages[0][index] = new Sprite("Img_Stage01.bar", Stage01Offsets.offsets[offset]);
			if (index == 0 || index == 1 || index == 15) {
				ImageCache.stageImages[0][index].setMipmap(true);
			}
		}
		for (index = 0, offset = 0; index < Stage02Offsets.offsets.length; ++index, ++offset) {
			ImageCache.stageImages[1][index] = new Sprite("Img_Stage02.bar", Stage02Offsets.offsets[offset]);
			if (index == 1) {
				ImageCache.stageImages[1][index].setMipmap(true);
			}
		}
		for (index = 0, offset = 0; index < Stage03Offsets.offsets.length; ++index, ++offset) {
			ImageCache.stageImages[2][index] = new Sprite("Img_Stage03.bar", Stage03Offsets.offsets[offset]);
			if (index == 0) {
				ImageCache.stageImages[2][index].setMipmap(true);
			}
		}
		for (index = 0, offset = 0; index < Stage04Offsets.offsets.length; ++index, ++offset) {
			ImageCache.stageImages[3][index] = new Sprite("Img_Stage04.bar", Stage04Offsets.offsets[offset]);
			if (index == 0) {
				ImageCache.stageImages[3][index].setMipmap(true);
			}
		}

		// Every zombie row marks only its first frame for mipmapping, and each table must fit the
		// row's five slots.
		for (index = 0, offset = 0; index < ZombieMale1Offsets.offsets.length; ++index, ++offset) {
			ImageCache.zombieImages[0][index] = new Sprite("Img_Zombie_Male1.bar", ZombieMale1Offsets.offsets[offset]);
			if (index == 0) {
				ImageCache.zombieImages[0][index].setMipmap(true);
			}
		}
		for (index = 0, offset = 0; index < ZombieFemale1Offsets.offsets.length; ++index, ++offset) {
			ImageCache.zombieImages[1][index] = new Sprite("Img_Zombie_Female1.bar", ZombieFemale1Offsets.offsets[offset]);
			if (index == 0) {
				ImageCache.zombieImages[1][index].setMipmap(true);
			}
		}
		for (index = 0, offset = 0; index < ZombieMale2Offsets.offsets.length; ++index, ++offset) {
			ImageCache.zombieImages[2][index] = new Sprite("Img_Zombie_Male2.bar", ZombieMale2Offsets.offsets[offset]);
			if (index == 0) {
				ImageCache.zombieImages[2][index].setMipmap(true);
			}
		}
		// The eye, bat and dog rows use fixed counts of 1, 2 and 2 instead of their table lengths,
		// so only the first entries of those tables are read and the rest of each row stays null.
		for (index = 0, offset = 0; index < 1; ++index, ++offset) {
			ImageCache.zombieImages[3][index] = new Sprite("Img_Eye.bar", EyeOffsets.offsets[offset]);
			if (index == 0) {
				ImageCache.zombieImages[3][index].setMipmap(true);
			}
		}
		for (index = 0, offset = 0; index < 2; ++index, ++offset) {
			ImageCache.zombieImages[4][index] = new Sprite("Img_Bat.bar", BatOffsets.offsets[offset]);
			if (index == 0) {
				ImageCache.zombieImages[4][index].setMipmap(true);
			}
		}
		for (index = 0, offset = 0; index < 2; ++index, ++offset) {
			ImageCache.zombieImages[5][index] = new Sprite("Img_Dog.bar", DogOffsets.offsets[offset]);
			if (index == 0) {
				ImageCache.zombieImages[5][index].setMipmap(true);
			}
		}
		for (index = 0, offset = 0; index < ZombieSummonerOffsets.offsets.length; ++index, ++offset) {
			ImageCache.zombieImages[6][index] = new Sprite("Img_Zombie_Summoner.bar", ZombieSummonerOffsets.offsets[offset]);
			if (index == 0) {
				ImageCache.zombieImages[6][index].setMipmap(true);
			}
		}
		for (index = 0, offset = 0; index < ZombieMale3Offsets.offsets.length; ++index, ++offset) {
			ImageCache.zombieImages[7][index] = new Sprite("Img_Zombie_Male3.bar", ZombieMale3Offsets.offsets[offset]);
			if (index == 0) {
				ImageCache.zombieImages[7][index].setMipmap(true);
			}
		}
		for (index = 0, offset = 0; index < ZombieFemale2Offsets.offsets.length; ++index, ++offset) {
			ImageCache.zombieImages[8][index] = new Sprite("Img_Zombie_Female2.bar", ZombieFemale2Offsets.offsets[offset]);
			if (index == 0) {
				ImageCache.zombieImages[8][index].setMipmap(true);
			}
		}
		for (index = 0, offset = 0; index < ZombieMale4Offsets.offsets.length; ++index, ++offset) {
			ImageCache.zombieImages[9][index] = new Sprite("Img_Zombie_Male4.bar", ZombieMale4Offsets.offsets[offset]);
			if (index == 0) {
				ImageCache.zombieImages[9][index].setMipmap(true);
			}
		}
		for (index = 0, offset = 0; index < ZombieMale5Offsets.offsets.length; ++index, ++offset) {
			ImageCache.zombieImages[10][index] = new Sprite("Img_Zombie_Male5.bar", ZombieMale5Offsets.offsets[offset]);
			if (index == 0) {
				ImageCache.zombieImages[10][index].setMipmap(true);
			}
		}

		// Unlike the zombie rows, every costume frame is mipmapped; the loop writes four frames,
		// bounded by the array length.
		for (index = 0, offset = 0; index < ImageCache.costumeImages.length; ++index, ++offset) {
			ImageCache.costumeImages[index] = new Sprite("Img_Zombie_Costume.bar", ZombieCostumeOffsets.offsets[offset]);
			ImageCache.costumeImages[index].setMipmap(true);
		}

		// Two fixed boss frames, and only frame 0 is mipmapped.
		for (index = 0, offset = 0; index < 2; ++index, ++offset) {
			ImageCache.bossImages[0][index] = new Sprite("Img_Boss1.bar", Boss1Offsets.offsets[offset]);
			if (index == 0) {
				ImageCache.bossImages[0][index].setMipmap(true);
			}
		}

		// Bounded by the 50-slot array, so InterfaceOffsets needs at least 50 entries.
		for (index = 0, offset = 0; index < ImageCache.interfaceImages.length; ++index, ++offset) {
			ImageCache.interfaceImages[index] = new Sprite("Img_Interface.bar", InterfaceOffsets.offsets[offset]);
		}

		// Each number font takes its whole table, which must fit the row's 11 slots.
		loadFrames(ImageCache.numberImages[0], "Img_Number.bar", NumberOffsets.offsets, NumberOffsets.offsets.length);
		loadFrames(ImageCache.numberImages[1], "Img_Number_Combo.bar", NumberComboOffsets.offsets, NumberComboOffsets.offsets.length);
		loadFrames(ImageCache.numberImages[2], "Img_Number_WaveBig.bar", NumberWaveBigOffsets.offsets, NumberWaveBigOffsets.offsets.length);
		loadFrames(ImageCache.numberImages[3], "Img_Number_WaveSmall.bar", NumberWaveSmallOffsets.offsets, NumberWaveSmallOffsets.offsets.length);
		loadFrames(ImageCache.numberImages[4], "Img_Number_Damage.bar", NumberDamageOffsets.offsets, NumberDamageOffsets.offsets.length);
		loadFrames(ImageCache.numberImages[5], "Img_Number_SkyBlue.bar", NumberSkyBlueOffsets.offsets, NumberSkyBlueOffsets.offsets.length);

		for (index = 0, offset = 0; index < AlphabetRankOffsets.offsets.length; ++index, ++offset) {
			ImageCache.rankImages[0][index] = new Sprite("Img_Alphabet_Rank.bar", AlphabetRankOffsets.offsets[offset]);
		}

		// The four effect groups share one offset table; the offset keeps counting across them.
		for (index = 0, offset = 0; index < 6; ++index, ++offset) {
			// Group 0 reads offsets 0 to 5, leaving offset at 6 when the loop ends.
			ImageCache.effectImages[0][index] = new Sprite("Img_Effect.bar", EffectOffsets.offsets[offset]);
		}
		// index restarts at 0 but offset continues from 6, so this group reads entries 6 to 12 and
		// leaves slots 7 to 11 of its 12-slot row null.
		for (index = 0; index < 7; ++index, ++offset) {
			ImageCache.effectImages[1][index] = new Sprite("Img_Effect.bar", EffectOffsets.offsets[offset]);
		}
		// offset is 13 on entry, so this group reads entries 13 to 24 and fills the whole row.
		for (index = 0; index < 12; ++index, ++offset) {
			ImageCache.effectImages[2][index] = new Sprite("Img_Effect.bar", EffectOffsets.offsets[offset]);
		}
		// offset is 25 on entry, so entries 25 to 30 are read; across the four groups
		// EffectOffsets must hold at least 31 entries. Resetting offset in any of these loops
		// would make a group repeat another group's frames.
		for (index = 0; index < 6; ++index, ++offset) {
			ImageCache.effectImages[3][index] = new Sprite("Img_Effect.bar", EffectOffsets.offsets[offset]);
		}

		// The explosion and spark rows go through loadFrames and start from entry 0 of their own
		// tables.
		loadFrames(ImageCache.effectImages[4], "Img_Effect_Explosion.bar", EffectExplosionOffsets.offsets, EffectExplosionOffsets.offsets.length);
		loadFrames(ImageCache.effectImages[5], "Img_Effect_Spark.bar", EffectSparkOffsets.offsets, EffectSparkOffsets.offsets.length);
		loadFrames(ImageCache.interfaceWeaponImages, "Img_InterfaceWeapon.bar", InterfaceWeaponOffsets.offsets, InterfaceWeaponOffsets.offsets.length);

		// The interface loops are bounded by their array lengths, so their tables need at least
		// 14, 12, 8, 6 and 1 entries.
		for (index = 0, offset = 0; index < ImageCache.enemyHpImages.length; ++index, ++offset) {
			ImageCache.enemyHpImages[index] = new Sprite("Img_InterfaceEnemyHP.bar", InterfaceEnemyHPOffsets.offsets[offset]);
		}
		for (index = 0, offset = 0; index < ImageCache.aimImages.length; ++index, ++offset) {
			ImageCache.aimImages[index] = new Sprite("Img_InterfaceAim.bar", InterfaceAimOffsets.offsets[offset]);
		}
		for (index = 0, offset = 0; index < ImageCache.resultImages.length; ++index, ++offset) {
			ImageCache.resultImages[index] = new Sprite("Img_InterfaceResult.bar", InterfaceResultOffsets.offsets[offset]);
		}
		for (index = 0, offset = 0; index < ImageCache.messageImages.length; ++index, ++offset) {
			ImageCache.messageImages[index] = new Sprite("Img_InterfaceMessage.bar", InterfaceMessageOffsets.offsets[offset]);
		}
		for (index = 0, offset = 0; index < ImageCache.pvpImages.length; ++index, ++offset) {
			ImageCache.pvpImages[index] = new Sprite("Img_InterfacePVP.bar", InterfacePVPOffsets.offsets[offset]);
		}

		// Face and ad take their full tables, which must fit the 1 and 5 slots allocated above.
		loadFrames(ImageCache.faceImages, "Img_InterfaceFace.bar", InterfaceFaceOffsets.offsets, InterfaceFaceOffsets.offsets.length);
		loadFrames(ImageCache.adImages, "Img_InterfaceAd.bar", InterfaceAdOffsets.offsets, InterfaceAdOffsets.offsets.length);

		for (index = 0, offset = 0; index < ImageCache.objectImages.length; ++index, ++offset) {
			ImageCache.objectImages[index] = new Sprite("Img_Object.bar", ObjectOffsets.offsets[offset]);
		}

		// These use their table lengths, so the tables must fit arrays of 1, 5 and 30 slots.
		loadFrames(ImageCache.gameObjectImages, "Game_Img_Object.bar", GameObjectOffsets.offsets, GameObjectOffsets.offsets.length);
		loadFrames(ImageCache.tutorialImages, "Img_Tutorial.bar", TutorialOffsets.offsets, TutorialOffsets.offsets.length);
		loadFrames(ImageCache.skillIconImages, "Game_Img_SkillIcon.bar", GameSkillIconOffsets.offsets, GameSkillIconOffsets.offsets.length);

		for (index = 0, offset = 0; index < ImageCache.testImages.length; ++index, ++offset) {
			ImageCache.testImages[index] = new Sprite("Img_Test.bar", TestOffsets.offsets[offset]);
		}

		// Title fits by construction; the logo and image-set tables must fit 1 and 6 slots.
		loadFrames(ImageCache.titleImages, "img_title.bar", TitleOffsets.offsets, TitleOffsets.offsets.length);
		loadFrames(ImageCache.logoImages, "img_logo.bar", LogoOffsets.offsets, LogoOffsets.offsets.length);
		loadFrames(ImageCache.imageSet, "Img_ImageSet.bar", ImageSetOffsets.offsets, ImageSetOffsets.offsets.length);
	}

	/**
	 * Calls loadBitmap on each non-null boss frame, but only when bossType is 151; any other value
	 * does nothing. The frames are handled in place and the array keeps the objects loadAll
	 * created.
	 */
	public static void releaseBoss(final int bossType) {
		if (!ImageCache.loaded) {
			return;
		}
		if (bossType == 151) {
			for (int i = 0; i < ImageCache.bossImages[0].length; ++i) {
				if (ImageCache.bossImages[0][i] != null) {
					ImageCache.bossImages[0][i].loadBitmap();
				}
			}
		}
	}

	/**
	 * Calls loadBitmap on every non-null slot of all six effect rows; the null check is needed
	 * because row 1 leaves slots 7 to 11 empty and other rows may be shorter than 12.
	 */
	public static void releaseEffects() {
		if (!ImageCache.loaded) {
			return;
		}
		for (int i = 0; i < ImageCache.effectImages.length; ++i) {
			for (int j = 0; j < ImageCache.effectImages[i].length; ++j) {
				if (ImageCache.effectImages[i][j] != null) {
					ImageCache.effectImages[i][j].loadBitmap();
				}
			}
		}
	}

	/**
	 * Ids 101 to 111 map to zombie rows 0 to 10 by subtracting 101, so 104 picks the eye row 3 and
	 * 106 the dog row 5; any other id selects no row. The costume loop after the switch runs for
	 * every id, matched or not, once loadAll has run.
	 */
	public static void releaseZombies(final int zombieIndex) {
		if (!ImageCache.loaded) {
			return;
		}
		switch (zombieIndex) {
			case 101: {
				for (int i = 0; i < ImageCache.zombieImages[0].length; ++i) {
					if (ImageCache.zombieImages[0][i] != null) {
						ImageCache.zombieImages[0][i].loadBitmap();
					}
				}
				break;
			}
			case 102: {
				for (int i = 0; i < ImageCache.zombieImages[1].length; ++i) {
					if (ImageCache.zombieImages[1][i] != null) {
						ImageCache.zombieImages[1][i].loadBitmap();
					}
				}
				break;
			}
			case 103: {
				for (int i = 0; i < ImageCache.zombieImages[2].length; ++i) {
					if (ImageCache.zombieImages[2][i] != null) {
						ImageCache.zombieImages[2][i].loadBitmap();
					}
				}
				break;
			}
			case 104: {
				for (int i = 0; i < ImageCache.zombieImages[3].length; ++i) {
					// Row 3 holds only one frame, so slots 1 to 4 are null and the check skips
					// them.
					if (ImageCache.zombieImages[3][i] != null) {
						ImageCache.zombieImages[3][i].loadBitmap();
					}
				}
				break;
			}
			case 105: {
				for (int i = 0; i < ImageCache.zombieImages[4].length; ++i) {
					if (ImageCache.zombieImages[4][i] != null) {
						ImageCache.zombieImages[4][i].loadBitmap();
					}
				}
				break;
			}
			case 106: {
				for (int i = 0; i < ImageCache.zombieImages[5].length; ++i) {
					if (ImageCache.zombieImages[5][i] != null) {
						ImageCache.zombieImages[5][i].loadBitmap();
					}
				}
				break;
			}
			case 107: {
				for (int i = 0; i < ImageCache.zombieImages[6].length; ++i) {
					if (ImageCache.zombieImages[6][i] != null) {
						ImageCache.zombieImages[6][i].loadBitmap();
					}
				}
				break;
			}
			case 108: {
				for (int i = 0; i < ImageCache.zombieImages[7].length; ++i) {
					if (ImageCache.zombieImages[7][i] != null) {
						ImageCache.zombieImages[7][i].loadBitmap();
					}
				}
				break;
			}
			case 109: {
				for (int i = 0; i < ImageCache.zombieImages[8].length; ++i) {
					if (ImageCache.zombieImages[8][i] != null) {
						ImageCache.zombieImages[8][i].loadBitmap();
					}
				}
				break;
			}
			case 110: {
				for (int i = 0; i < ImageCache.zombieImages[9].length; ++i) {
					if (ImageCache.zombieImages[9][i] != null) {
						ImageCache.zombieImages[9][i].loadBitmap();
					}
				}
				break;
			}
			case 111: {
				for (int i = 0; i < ImageCache.zombieImages[10].length; ++i) {
					if (ImageCache.zombieImages[10][i] != null) {
						ImageCache.zombieImages[10][i].loadBitmap();
					}
				}
				break;
			}
		}
		// Runs after whichever row was chosen, and also when the id matched no case.
		for (int j = 0; j < ImageCache.costumeImages.length; ++j) {
			if (ImageCache.costumeImages[j] != null) {
				ImageCache.costumeImages[j].loadBitmap();
			}
		}
	}

	/**
	 * Calls loadBitmap on the interface, number, rank, weapon-icon, aim, message and image-set
	 * groups, skipping null slots; the enemy HP, result, PVP, face, ad, tutorial, skill-icon,
	 * test, title and logo groups are not handled by this method.
	 */
	public static void releaseInterfaces() {
		if (!ImageCache.loaded) {
			return;
		}
		for (int i = 0; i < ImageCache.interfaceImages.length; ++i) {
			if (ImageCache.interfaceImages[i] != null) {
				ImageCache.interfaceImages[i].loadBitmap();
			}
		}
		for (int i = 0; i < ImageCache.numberImages.length; ++i) {
			// Each number row has 11 slots but is filled only up to its table length, so trailing
			// slots may be null.
			for (int j = 0; j < ImageCache.numberImages[i].length; ++j) {
				if (ImageCache.numberImages[i][j] != null) {
					ImageCache.numberImages[i][j].loadBitmap();
				}
			}
		}
		for (int i = 0; i < ImageCache.rankImages.length; ++i) {
			for (int j = 0; j < ImageCache.rankImages[i].length; ++j) {
				if (ImageCache.rankImages[i][j] != null) {
					ImageCache.rankImages[i][j].loadBitmap();
				}
			}
		}
		for (int i = 0; i < ImageCache.interfaceWeaponImages.length; ++i) {
			if (ImageCache.interfaceWeaponImages[i] != null) {
				ImageCache.interfaceWeaponImages[i].loadBitmap();
			}
		}
		for (int i = 0; i < ImageCache.aimImages.length; ++i) {
			if (ImageCache.aimImages[i] != null) {
				ImageCache.aimImages[i].loadBitmap();
			}
		}
		for (int i = 0; i < ImageCache.messageImages.length; ++i) {
			if (ImageCache.messageImages[i] != null) {
				ImageCache.messageImages[i].loadBitmap();
			}
		}
		for (int i = 0; i < ImageCache.imageSet.length; ++i) {
			if (ImageCache.imageSet[i] != null) {
				ImageCache.imageSet[i].loadBitmap();
			}
		}
	}

	/**
	 * Calls loadBitmap on the object and game-object sprites, skipping null slots.
	 */
	public static void releaseObjects() {
		if (!ImageCache.loaded) {
			return;
		}
		for (int i = 0; i < ImageCache.objectImages.length; ++i) {
			if (ImageCache.objectImages[i] != null) {
				ImageCache.objectImages[i].loadBitmap();
			}
		}
		for (int j = 0; j < ImageCache.gameObjectImages.length; ++j) {
			if (ImageCache.gameObjectImages[j] != null) {
				ImageCache.gameObjectImages[j].loadBitmap();
			}
		}
	}

	/**
	 * Always calls loadBitmap on the three character frames first, then on one weapon row chosen
	 * by activeWeaponIndex. The ids are not row indices: 1 picks row 1 (Colt1911), 2 picks row 0
	 * (M16), 3 to 10 pick rows 2 to 9, and 11 to 20 pick rows 19, 17, 11, 14, 12, 13, 18, 15, 10
	 * and 16. Any id outside 1 to 20 reaches default, and only the character frames are handled.
	 */
	public static void releaseWeapons(final int activeWeaponIndex) {
		if (!ImageCache.loaded) {
			return;
		}
		for (int i = 0; i < ImageCache.characterImages.length; ++i) {
			if (ImageCache.characterImages[i] != null) {
				ImageCache.characterImages[i].loadBitmap();
			}
		}
		switch (activeWeaponIndex) {
			case 1: {
				for (int i = 0; i < ImageCache.weaponImages[1].length; ++i) {
					if (ImageCache.weaponImages[1][i] != null) {
						ImageCache.weaponImages[1][i].loadBitmap();
					}
				}
				break;
			}
			case 2: {
				for (int i = 0; i < ImageCache.weaponImages[0].length; ++i) {
					if (ImageCache.weaponImages[0][i] != null) {
						ImageCache.weaponImages[0][i].loadBitmap();
					}
				}
				break;
			}
			case 3: {
				for (int i = 0; i < ImageCache.weaponImages[2].length; ++i) {
					if (ImageCache.weaponImages[2][i] != null) {
						ImageCache.weaponImages[2][i].loadBitmap();
					}
				}
				break;
			}
			case 4: {
				for (int i = 0; i < ImageCache.weaponImages[3].length; ++i) {
					if (ImageCache.weaponImages[3][i] != null) {
						ImageCache.weaponImages[3][i].loadBitmap();
					}
				}
				break;
			}
			case 5: {
				for (int i = 0; i < ImageCache.weaponImages[4].length; ++i) {
					if (ImageCache.weaponImages[4][i] != null) {
						ImageCache.weaponImages[4][i].loadBitmap();
					}
				}
				break;
			}
			case 6: {
				for (int i = 0; i < ImageCache.weaponImages[5].length; ++i) {
					if (ImageCache.weaponImages[5][i] != null) {
						ImageCache.weaponImages[5][i].loadBitmap();
					}
				}
				break;
			}
			case 7: {
				for (int i = 0; i < ImageCache.weaponImages[6].length; ++i) {
					if (ImageCache.weaponImages[6][i] != null) {
						ImageCache.weaponImages[6][i].loadBitmap();
					}
				}
				break;
			}
			case 8: {
				for (int i = 0; i < ImageCache.weaponImages[7].length; ++i) {
					if (ImageCache.weaponImages[7][i] != null) {
						ImageCache.weaponImages[7][i].loadBitmap();
					}
				}
				break;
			}
			case 9: {
				for (int i = 0; i < ImageCache.weaponImages[8].length; ++i) {
					if (ImageCache.weaponImages[8][i] != null) {
						ImageCache.weaponImages[8][i].loadBitmap();
					}
				}
				break;
			}
			case 10: {
				for (int i = 0; i < ImageCache.weaponImages[9].length; ++i) {
					if (ImageCache.weaponImages[9][i] != null) {
						ImageCache.weaponImages[9][i].loadBitmap();
					}
				}
				break;
			}
			// From id 11 on, the mapping jumps: 11 picks row 19, which was filled from
			// Img_Weapon_Thompson.bar.
			case 11: {
				for (int i = 0; i < ImageCache.weaponImages[19].length; ++i) {
					if (ImageCache.weaponImages[19][i] != null) {
						ImageCache.weaponImages[19][i].loadBitmap();
					}
				}
				break;
			}
			case 12: {
				for (int i = 0; i < ImageCache.weaponImages[17].length; ++i) {
					if (ImageCache.weaponImages[17][i] != null) {
						ImageCache.weaponImages[17][i].loadBitmap();
					}
				}
				break;
			}
			case 13: {
				for (int i = 0; i < ImageCache.weaponImages[11].length; ++i) {
					if (ImageCache.weaponImages[11][i] != null) {
						ImageCache.weaponImages[11][i].loadBitmap();
					}
				}
				break;
			}
			case 14: {
				for (int i = 0; i < ImageCache.weaponImages[14].length; ++i) {
					if (ImageCache.weaponImages[14][i] != null) {
						ImageCache.weaponImages[14][i].loadBitmap();
					}
				}
				break;
			}
			case 15: {
				for (int i = 0; i < ImageCache.weaponImages[12].length; ++i) {
					if (ImageCache.weaponImages[12][i] != null) {
						ImageCache.weaponImages[12][i].loadBitmap();
					}
				}
				break;
			}
			case 16: {
				for (int i = 0; i < ImageCache.weaponImages[13].length; ++i) {
					if (ImageCache.weaponImages[13][i] != null) {
						ImageCache.weaponImages[13][i].loadBitmap();
					}
				}
				break;
			}
			case 17: {
				for (int i = 0; i < ImageCache.weaponImages[18].length; ++i) {
					if (ImageCache.weaponImages[18][i] != null) {
						ImageCache.weaponImages[18][i].loadBitmap();
					}
				}
				break;
			}
			case 18: {
				for (int i = 0; i < ImageCache.weaponImages[15].length; ++i) {
					if (ImageCache.weaponImages[15][i] != null) {
						ImageCache.weaponImages[15][i].loadBitmap();
					}
				}
				break;
			}
			case 19: {
				for (int i = 0; i < ImageCache.weaponImages[10].length; ++i) {
					if (ImageCache.weaponImages[10][i] != null) {
						ImageCache.weaponImages[10][i].loadBitmap();
					}
				}
				break;
			}
			case 20: {
				for (int i = 0; i < ImageCache.weaponImages[16].length; ++i) {
					if (ImageCache.weaponImages[16][i] != null) {
						ImageCache.weaponImages[16][i].loadBitmap();
					}
				}
				break;
			}
			default: {
				break;
			}
		}
	}

	/**
	 * Uses stage directly as the row index, so it must be 0 to 3 or the array access throws
	 * ArrayIndexOutOfBoundsException; the guard returns before that access when nothing is loaded.
	 */
	public static void releaseStage(final int stage) {
		if (!ImageCache.loaded) {
			return;
		}
		for (int i = 0; i < ImageCache.stageImages[stage].length; ++i) {
			if (ImageCache.stageImages[stage][i] != null) {
				ImageCache.stageImages[stage][i].loadBitmap();
			}
		}
	}

	/**
	 * Calls Sprite.releaseAll or releaseGrid on every group only while loaded, then always clears
	 * the flag and nulls every field. A second call therefore skips the Sprite calls and only sets
	 * the fields to null again, and loadAll afterwards rebuilds everything from scratch.
	 */
	public static void unload() {
		if (ImageCache.loaded) {
			Sprite.releaseAll(ImageCache.characterImages);
			Sprite.releaseGrid(ImageCache.weaponImages);
			Sprite.releaseGrid(ImageCache.stageImages);
			Sprite.releaseGrid(ImageCache.zombieImages);
			Sprite.releaseAll(ImageCache.costumeImages);
			Sprite.releaseGrid(ImageCache.bossImages);
			Sprite.releaseAll(ImageCache.interfaceImages);
			Sprite.releaseGrid(ImageCache.numberImages);
			Sprite.releaseGrid(ImageCache.rankImages);
			Sprite.releaseGrid(ImageCache.effectImages);
			Sprite.releaseAll(ImageCache.interfaceWeaponImages);
			Sprite.releaseAll(ImageCache.enemyHpImages);
			Sprite.releaseAll(ImageCache.aimImages);
			Sprite.releaseAll(ImageCache.resultImages);
			Sprite.releaseAll(ImageCache.messageImages);
			Sprite.releaseAll(ImageCache.pvpImages);
			Sprite.releaseAll(ImageCache.faceImages);
			Sprite.releaseAll(ImageCache.adImages);
			Sprite.releaseAll(ImageCache.objectImages);
			Sprite.releaseAll(ImageCache.gameObjectImages);
			Sprite.releaseAll(ImageCache.tutorialImages);
			Sprite.releaseAll(ImageCache.skillIconImages);
			Sprite.releaseAll(ImageCache.testImages);
			Sprite.releaseAll(ImageCache.titleImages);
			Sprite.releaseAll(ImageCache.logoImages);
			Sprite.releaseAll(ImageCache.imageSet);
		}
		// Sits outside the if, so the class ends in the same unloaded state whether or not
		// anything was loaded.
		ImageCache.loaded = false;
		ImageCache.characterImages = null;
		ImageCache.weaponImages = null;
		ImageCache.stageImages = null;
		ImageCache.zombieImages = null;
		ImageCache.costumeImages = null;
		ImageCache.bossImages = null;
		ImageCache.interfaceImages = null;
		ImageCache.numberImages = null;
		ImageCache.rankImages = null;
		ImageCache.effectImages = null;
		ImageCache.interfaceWeaponImages = null;
		ImageCache.enemyHpImages = null;
		ImageCache.aimImages = null;
		ImageCache.resultImages = null;
		ImageCache.messageImages = null;
		ImageCache.pvpImages = null;
		ImageCache.faceImages = null;
		ImageCache.adImages = null;
		ImageCache.objectImages = null;
		ImageCache.gameObjectImages = null;
		ImageCache.tutorialImages = null;
		ImageCache.skillIconImages = null;
		ImageCache.testImages = null;
		ImageCache.titleImages = null;
		ImageCache.logoImages = null;
		ImageCache.imageSet = null;
		// Only a request; the nulled arrays can be collected once no other code still holds
		// references to them.
		System.gc();
	}

	/**
	 * Fills sprites[0] to sprites[count - 1] with new Sprites built from fileName and offsets[0]
	 * to offsets[count - 1], and leaves any slot at count or above as it was. count must not
	 * exceed the length of either array, and a count of 0 writes nothing. For example, a count of
	 * 3 writes slots 0, 1 and 2 from the first three offsets.
	 */
	public static void loadFrames(final Sprite[] sprites, final String fileName, final int[] offsets, final int count) {
		int i = 0;
		int offsetIndex = 0;
		// i and offsetIndex start at 0 and advance together, so they are always equal and the
		// offset read always matches the slot written.
		while (i < count) {
			sprites[i] = new Sprite(fileName, offsets[offsetIndex]);
			++i;
			++offsetIndex;
		}
	}

}
