/*
 * Builds and holds every skinned model the game uses, as static arrays grouped by category. Each
 * model is built from one .bar file name and one offset taken from a matching seek table. loadAll
 * must run first: it sets the shared loaded flag, sizes the arrays and fills them. Apart from
 * loadAll, unloadAll and fillModels, every method does nothing while that flag is false. The setup
 * and update methods call loadNodes on chosen models and attach named collision nodes to skeleton
 * bones, while releaseModels and unloadAll undo the loading, and only unloadAll clears the flag
 * and drops the arrays so that loadAll can build them again.
 */
package app.image2;

import app.render.SkinnedModel;

import cyredex.BatSeekTable;
import cyredex.Boss1SeekTable;
import cyredex.CharaAk47SeekTable;
import cyredex.CharaAt4SeekTable;
import cyredex.CharaColt1911SeekTable;
import cyredex.CharaCommonSeekTable;
import cyredex.CharaFamasSeekTable;
import cyredex.CharaG36SeekTable;
import cyredex.CharaGlock18SeekTable;
import cyredex.CharaK2SeekTable;
import cyredex.CharaKsg15SeekTable;
import cyredex.CharaM1887SeekTable;
import cyredex.CharaM16SeekTable;
import cyredex.CharaM4superSeekTable;
import cyredex.CharaMinigunSeekTable;
import cyredex.CharaMp5SeekTable;
import cyredex.CharaP90SeekTable;
import cyredex.CharaRemington870SeekTable;
import cyredex.CharaRevolverSeekTable;
import cyredex.CharaSpas12SeekTable;
import cyredex.CharaThompsonSeekTable;
import cyredex.CharaUmp45SeekTable;
import cyredex.CharaUziSeekTable;
import cyredex.DogSeekTable;
import cyredex.EffectSeekTable;
import cyredex.EyeSeekTable;
import cyredex.ObjectSeekTable;
import cyredex.StageSeekTable;
import cyredex.TestSeekTable;
import cyredex.WeaponSeekTable;
import cyredex.ZombieCostumeSeekTable;
import cyredex.ZombieFemale1SeekTable;
import cyredex.ZombieFemale2SeekTable;
import cyredex.ZombieMale1SeekTable;
import cyredex.ZombieMale2SeekTable;
import cyredex.ZombieMale3SeekTable;
import cyredex.ZombieMale4SeekTable;
import cyredex.ZombieMale5SeekTable;
import cyredex.ZombieSummonerSeekTable;

/**
 * All members are static, so there is one shared set of models per class loader. Every array field
 * is null until loadAll runs and is null again after unloadAll.
 */
public class ModelBank {

    /**
     * True from the start of loadAll until unloadAll; releaseModels leaves it set. It stops a
     * second load and turns the setup and update methods into no-ops before loading.
     */
    private static boolean loaded;
    /**
     * Row 0 holds the common character models and rows 1 to 20 hold one weapon-specific set each,
     * with three slots per row. Slots at or beyond a seek table's length stay null.
     */
    public static SkinnedModel[][] characterModels;
    /**
     * 22 models read from one file at consecutive seek-table offsets. updateCharacter pairs them
     * with character rows, one or two weapon slots per row.
     */
    public static SkinnedModel[] weaponModels;
    /**
     * Four stage models, indexed directly by the stage number given to updateStage.
     */
    public static SkinnedModel[] stageModels;
    /**
     * 11 rows of 32 slots, and setupZombieCollision codes 101 to 111 select rows 0 to 10. Rows 0
     * and 1 keep null gaps, and rows 3 to 5 fill only their first 2, 4 and 4 slots.
     */
    public static SkinnedModel[][] zombieModels;
    /**
     * Two costume models. Their nodes are reloaded by every setupZombieCollision call that gets
     * past the loaded check, whatever the code.
     */
    public static SkinnedModel[] costumeModels;
    /**
     * A single row of 18 models, wired by setupBossCollision code 151.
     */
    public static SkinnedModel[][] bossModels;
    /**
     * Eight object models. Slot 0 carries the bullet_effect02 node that updateBulletEffect
     * switches on.
     */
    public static SkinnedModel[] objectModels;
    /**
     * One effect model, reloaded by playEffects.
     */
    public static SkinnedModel[] effectModels;
    /**
     * Two models from the test file. Nothing in this class touches them apart from loading,
     * release and reset.
     */
    public static SkinnedModel[] testModels;

    /**
     * Frees every category through SkinnedModel's grid and flat helpers when loaded. It keeps the
     * loaded flag and the array references, so a later loadAll does nothing and the setup methods
     * still run against these same model objects. Only unloadAll clears both the flag and the
     * arrays.
     */
    public static void releaseModels() {
        if (loaded) {
            SkinnedModel.releaseGrid(characterModels);
            SkinnedModel.releaseAll(weaponModels);
            SkinnedModel.releaseAll(stageModels);
            SkinnedModel.releaseGrid(zombieModels);
            SkinnedModel.releaseAll(costumeModels);
            SkinnedModel.releaseGrid(bossModels);
            SkinnedModel.releaseAll(objectModels);
            SkinnedModel.releaseAll(effectModels);
            SkinnedModel.releaseAll(testModels);
            // Asks the JVM to collect once the helpers are done. As with any System.gc call, this
            // is only a request.
            System.gc();
        }
    }

    /**
     * Builds every category in a fixed order. The flag check makes a repeat call a no-op, so
     * calling it twice neither reallocates the arrays nor rebuilds the models.
     */
    public static void loadAll() {
        if (!loaded) {
            // Requests a collection before the large batch of allocations that follows.
            System.gc();
            // The flag is set before any model is built. If a constructor throws part way, the
            // flag stays true, the arrays stay partly filled, and loadAll does nothing again until
            // unloadAll runs.
            loaded = true;
            // Three columns per row cap each character seek table at three offsets. fillModels
            // writes offsets.length entries and would throw ArrayIndexOutOfBoundsException on a
            // longer table.
            characterModels = new SkinnedModel[21][3];
            weaponModels = new SkinnedModel[22];
            stageModels = new SkinnedModel[4];
            // The 32 columns bound every zombie table that is read below by its length. The eye,
            // bat and dog rows use fixed counts instead.
            zombieModels = new SkinnedModel[11][32];
            costumeModels = new SkinnedModel[2];
            bossModels = new SkinnedModel[1][18];
            objectModels = new SkinnedModel[8];
            effectModels = new SkinnedModel[1];
            testModels = new SkinnedModel[2];
            // Row 0 comes from the common character file. It is the only row that every
            // updateCharacter call reloads.
            fillModels(characterModels[0], "G3d_Chara_Common.bar", CharaCommonSeekTable.offsets, CharaCommonSeekTable.offsets.length);
            // Applies the bone_camera node transform straight after construction, with no
            // loadNodes call first. The loop runs to the table length rather than the row width,
            // so it touches only the slots fillModels filled; with a two-entry table the third
            // slot would be null and is never reached.
            for (int i = 0; i < CharaCommonSeekTable.offsets.length; i++) {
                characterModels[0][i].getNode("bone_camera", false).applyNodeTransform();
            }
            // Rows 1 to 20 follow the file order here, which is not the order of updateCharacter's
            // case codes. For example, row 1 is built from the M16 file but is loaded by code 2.
            fillModels(characterModels[1], "G3d_Chara_M16.bar", CharaM16SeekTable.offsets, CharaM16SeekTable.offsets.length);
            fillModels(characterModels[2], "G3d_Chara_Colt1911.bar", CharaColt1911SeekTable.offsets, CharaColt1911SeekTable.offsets.length);
            fillModels(characterModels[3], "G3d_Chara_Remington870.bar", CharaRemington870SeekTable.offsets, CharaRemington870SeekTable.offsets.length);
            fillModels(characterModels[4], "G3d_Chara_At4.bar", CharaAt4SeekTable.offsets, CharaAt4SeekTable.offsets.length);
            fillModels(characterModels[5], "G3d_Chara_Minigun.bar", CharaMinigunSeekTable.offsets, CharaMinigunSeekTable.offsets.length);
            fillModels(characterModels[6], "G3d_Chara_Ak47.bar", CharaAk47SeekTable.offsets, CharaAk47SeekTable.offsets.length);
            fillModels(characterModels[7], "G3d_Chara_M4super.bar", CharaM4superSeekTable.offsets, CharaM4superSeekTable.offsets.length);
            fillModels(characterModels[8], "G3d_Chara_P90.bar", CharaP90SeekTable.offsets, CharaP90SeekTable.offsets.length);
            fillModels(characterModels[9], "G3d_Chara_Revolver.bar", CharaRevolverSeekTable.offsets, CharaRevolverSeekTable.offsets.length);
            fillModels(characterModels[10], "G3d_Chara_Uzi.bar", CharaUziSeekTable.offsets, CharaUziSeekTable.offsets.length);
            fillModels(characterModels[11], "G3d_Chara_UMP45.bar", CharaUmp45SeekTable.offsets, CharaUmp45SeekTable.offsets.length);
            fillModels(characterModels[12], "G3d_Chara_Famas.bar", CharaFamasSeekTable.offsets, CharaFamasSeekTable.offsets.length);
            fillModels(characterModels[13], "G3d_Chara_G36.bar", CharaG36SeekTable.offsets, CharaG36SeekTable.offsets.length);
            fillModels(characterModels[14], "G3d_Chara_Glock18.bar", CharaGlock18SeekTable.offsets, CharaGlock18SeekTable.offsets.length);
            fillModels(characterModels[15], "G3d_Chara_MP5.bar", CharaMp5SeekTable.offsets, CharaMp5SeekTable.offsets.length);
            fillModels(characterModels[16], "G3d_Chara_K2.bar", CharaK2SeekTable.offsets, CharaK2SeekTable.offsets.length);
            fillModels(characterModels[17], "G3d_Chara_KSG15.bar", CharaKsg15SeekTable.offsets, CharaKsg15SeekTable.offsets.length);
            fillModels(characterModels[18], "G3d_Chara_M1887.bar", CharaM1887SeekTable.offsets, CharaM1887SeekTable.offsets.length);
            fillModels(characterModels[19], "G3d_Chara_SPAS12.bar", CharaSpas12SeekTable.offsets, CharaSpas12SeekTable.offsets.length);
            fillModels(characterModels[20], "G3d_Chara_Thompson.bar", CharaThompsonSeekTable.offsets, CharaThompsonSeekTable.offsets.length);
            // j moves in lockstep with i, so slot k reads offsets[k]. WeaponSeekTable needs at
            // least 22 entries or the read throws.
            for (int i = 0, j = 0; i < weaponModels.length; i++, j++) {
                weaponModels[i] = new SkinnedModel("G3d_Weapon.bar", WeaponSeekTable.offsets[j]);
            }
            // The same lockstep read fills the four stage slots from offsets 0 to 3.
            for (int i = 0, j = 0; i < stageModels.length; i++, j++) {
                stageModels[i] = new SkinnedModel("G3d_Stage.bar", StageSeekTable.offsets[j]);
            }
            // Skipped slots stay null but still consume their offset entry.
            for (int i = 0, j = 0; i < ZombieMale1SeekTable.offsets.length; i++) {
                // Because j advances on both branches, j always equals i. At i = 12 the model
                // reads offsets[12], while offsets[10] and offsets[11] are passed over.
                if (i != 10 && i != 11 && i != 16 && i != 17 && i != 21 && i != 22 && i != 26) {
                    zombieModels[0][i] = new SkinnedModel("G3d_Zombie_Male1.bar", ZombieMale1SeekTable.offsets[j]);
                    j++;
                } else {
                    j++;
                }
            }
            // Female1 skips indices 10, 11, 16, 17 and 24 with the same lockstep j, so each filled
            // slot k again reads offsets[k].
            for (int i = 0, j = 0; i < ZombieFemale1SeekTable.offsets.length; i++) {
                if (i != 10 && i != 11 && i != 16 && i != 17 && i != 24) {
                    zombieModels[1][i] = new SkinnedModel("G3d_Zombie_Female1.bar", ZombieFemale1SeekTable.offsets[j]);
                    j++;
                } else {
                    j++;
                }
            }
            // Male2 and the later humanoid rows fill every slot up to their table length, with no
            // gaps.
            for (int i = 0, j = 0; i < ZombieMale2SeekTable.offsets.length; i++, j++) {
                zombieModels[2][i] = new SkinnedModel("G3d_Zombie_Male2.bar", ZombieMale2SeekTable.offsets[j]);
            }
            // The eye, bat and dog rows use fixed counts of 2, 4 and 4 rather than a table length,
            // so each table needs at least that many entries. setupZombieCollision codes 104 to
            // 106 loop over the same fixed counts.
            for (int i = 0, j = 0; i < 2; i++, j++) {
                zombieModels[3][i] = new SkinnedModel("G3d_Eye.bar", EyeSeekTable.offsets[j]);
            }
            for (int i = 0, j = 0; i < 4; i++, j++) {
                zombieModels[4][i] = new SkinnedModel("G3d_Bat.bar", BatSeekTable.offsets[j]);
            }
            for (int i = 0, j = 0; i < 4; i++, j++) {
                zombieModels[5][i] = new SkinnedModel("G3d_Dog.bar", DogSeekTable.offsets[j]);
            }
            // Summoner row 6 is filled to its table length, and code 107 later walks it by that
            // same length.
            for (int i = 0, j = 0; i < ZombieSummonerSeekTable.offsets.length; i++, j++) {
                zombieModels[6][i] = new SkinnedModel("G3d_Zombie_Summoner.bar", ZombieSummonerSeekTable.offsets[j]);
            }
            // Row 7 builds slots 9 and 10, when the table reaches them, like any other slot; only
            // the collision step in code 108 treats them differently.
            for (int i = 0, j = 0; i < ZombieMale3SeekTable.offsets.length; i++, j++) {
                zombieModels[7][i] = new SkinnedModel("G3d_Zombie_Male3.bar", ZombieMale3SeekTable.offsets[j]);
            }
            // Rows 8 to 10 (Female2, Male4, Male5) are the rows whose collision setup uses a
            // single collision_body01 node instead of a left and right pair.
            for (int i = 0, j = 0; i < ZombieFemale2SeekTable.offsets.length; i++, j++) {
                zombieModels[8][i] = new SkinnedModel("G3d_Zombie_Female2.bar", ZombieFemale2SeekTable.offsets[j]);
            }
            for (int i = 0, j = 0; i < ZombieMale4SeekTable.offsets.length; i++, j++) {
                zombieModels[9][i] = new SkinnedModel("G3d_Zombie_Male4.bar", ZombieMale4SeekTable.offsets[j]);
            }
            for (int i = 0, j = 0; i < ZombieMale5SeekTable.offsets.length; i++, j++) {
                zombieModels[10][i] = new SkinnedModel("G3d_Zombie_Male5.bar", ZombieMale5SeekTable.offsets[j]);
            }
            // Costume offsets 0 and 1 fill the two costume slots.
            for (int i = 0, j = 0; i < costumeModels.length; i++, j++) {
                costumeModels[i] = new SkinnedModel("G3d_Zombie_Costume.bar", ZombieCostumeSeekTable.offsets[j]);
            }
            // The boss row uses a fixed count of 18, matching the row width, so Boss1SeekTable
            // needs at least 18 entries.
            for (int i = 0, j = 0; i < 18; i++, j++) {
                bossModels[0][i] = new SkinnedModel("G3d_Boss1.bar", Boss1SeekTable.offsets[j]);
            }
            // Eight object slots read offsets 0 to 7 in lockstep.
            for (int i = 0, j = 0; i < objectModels.length; i++, j++) {
                objectModels[i] = new SkinnedModel("G3d_Object.bar", ObjectSeekTable.offsets[j]);
            }
            // The single effect slot reads offset 0.
            for (int i = 0, j = 0; i < effectModels.length; i++, j++) {
                effectModels[i] = new SkinnedModel("G3d_Effect.bar", EffectSeekTable.offsets[j]);
            }
            // The two test slots read offsets 0 and 1.
            for (int i = 0, j = 0; i < testModels.length; i++, j++) {
                testModels[i] = new SkinnedModel("G3d_Test.bar", TestSeekTable.offsets[j]);
            }
        }
    }

    /**
     * Attaches collision nodes for the boss set chosen by code i. Only 151 has a case, and any
     * other value leaves the switch with no effect. Each non-null model in row 0 is reloaded with
     * loadNodes before any node is looked up. It then gets its camera transform, fourteen
     * collision nodes attached to Bip01 bones, and three moveNode calls.
     */
    public static void setupBossCollision(int i) {
        if (!loaded) {
            return;
        }
        switch (i) {
            case 151:
                // Walks the full 18-slot row, and the null check skips any slot left empty.
                for (int j = 0; j < bossModels[0].length; j++) {
                    if (bossModels[0][j] != null) {
                        bossModels[0][j].loadNodes();
                        // The boss names its camera node camera_bone, unlike the bone_camera node
                        // on the common character models.
                        bossModels[0][j].getNode("camera_bone", false).applyNodeTransform();
                        // Each collision node is attached to the Bip01 bone for the same body
                        // part. The head goes first, then three torso segments on Spine1, Spine
                        // and Pelvis, then upper arm, forearm and hand on each side, then thigh
                        // and calf on each side.
                        bossModels[0][j].getNode("collision_head", false).attachTo(bossModels[0][j].getNode("Bip01 Head", false));
                        bossModels[0][j].getNode("collision_body01", false).attachTo(bossModels[0][j].getNode("Bip01 Spine1", false));
                        bossModels[0][j].getNode("collision_body02_damage", false).attachTo(bossModels[0][j].getNode("Bip01 Spine", false));
                        bossModels[0][j].getNode("collision_body03", false).attachTo(bossModels[0][j].getNode("Bip01 Pelvis", false));
                        bossModels[0][j].getNode("collision_arm01_L", false).attachTo(bossModels[0][j].getNode("Bip01 L UpperArm", false));
                        bossModels[0][j].getNode("collision_arm02_L", false).attachTo(bossModels[0][j].getNode("Bip01 L Forearm", false));
                        bossModels[0][j].getNode("collision_arm03_L_damage", false).attachTo(bossModels[0][j].getNode("Bip01 L Hand", false));
                        bossModels[0][j].getNode("collision_arm01_R", false).attachTo(bossModels[0][j].getNode("Bip01 R UpperArm", false));
                        bossModels[0][j].getNode("collision_arm02_R", false).attachTo(bossModels[0][j].getNode("Bip01 R Forearm", false));
                        bossModels[0][j].getNode("collision_arm03_R_damage", false).attachTo(bossModels[0][j].getNode("Bip01 R Hand", false));
                        bossModels[0][j].getNode("collision_leg01_L", false).attachTo(bossModels[0][j].getNode("Bip01 L Thigh", false));
                        bossModels[0][j].getNode("collision_leg02_L", false).attachTo(bossModels[0][j].getNode("Bip01 L Calf", false));
                        bossModels[0][j].getNode("collision_leg01_R", false).attachTo(bossModels[0][j].getNode("Bip01 R Thigh", false));
                        bossModels[0][j].getNode("collision_leg02_R", false).attachTo(bossModels[0][j].getNode("Bip01 R Calf", false));
                        // The three nodes whose names end in _damage (the middle torso and both
                        // hands) each get moveNode with collision_head and 1. These calls come
                        // only after all attachments are made.
                        bossModels[0][j].moveNode("collision_body02_damage", "collision_head", 1);
                        bossModels[0][j].moveNode("collision_arm03_R_damage", "collision_head", 1);
                        bossModels[0][j].moveNode("collision_arm03_L_damage", "collision_head", 1);
                    }
                }
                break;
        }
    }

    /**
     * Reloads the nodes of each non-null effect model and does nothing else. With the single
     * effect slot, this is one loadNodes call.
     */
    public static void playEffects() {
        if (!loaded) {
            return;
        }
        for (int i = 0; i < effectModels.length; i++) {
            if (effectModels[i] != null) {
                effectModels[i].loadNodes();
            }
        }
    }

    /**
     * Codes 101 to 111 map to zombie rows 0 to 10 (row = code minus 101). Each case reloads every
     * non-null model in its row before attaching collision nodes to that model's bones. The
     * costume loop after the switch runs for any code that gets past the loaded check, whether or
     * not a case matched.
     */
    public static void setupZombieCollision(int i) {
        if (!loaded) {
            return;
        }
        switch (i) {
            case 101:
                // Bounded by the Male1 table length. The null check skips the seven slots loadAll
                // left empty, so their node setup never runs.
                for (int j = 0; j < ZombieMale1SeekTable.offsets.length; j++) {
                    if (zombieModels[0][j] != null) {
                        zombieModels[0][j].loadNodes();
                        // Fifteen collision nodes go onto Bip01 bones. collision_body01_L and
                        // collision_body01_R both hang from Spine1.
                        zombieModels[0][j].getNode("collision_head", false).attachTo(zombieModels[0][j].getNode("Bip01 Head", false));
                        zombieModels[0][j].getNode("collision_body01_L", false).attachTo(zombieModels[0][j].getNode("Bip01 Spine1", false));
                        zombieModels[0][j].getNode("collision_body01_R", false).attachTo(zombieModels[0][j].getNode("Bip01 Spine1", false));
                        zombieModels[0][j].getNode("collision_body02", false).attachTo(zombieModels[0][j].getNode("Bip01 Spine", false));
                        zombieModels[0][j].getNode("collision_body03", false).attachTo(zombieModels[0][j].getNode("Bip01 Pelvis", false));
                        zombieModels[0][j].getNode("collision_arm01_L", false).attachTo(zombieModels[0][j].getNode("Bip01 L UpperArm", false));
                        zombieModels[0][j].getNode("collision_arm02_L", false).attachTo(zombieModels[0][j].getNode("Bip01 L Forearm", false));
                        zombieModels[0][j].getNode("collision_arm03_L", false).attachTo(zombieModels[0][j].getNode("Bip01 L Hand", false));
                        zombieModels[0][j].getNode("collision_arm01_R", false).attachTo(zombieModels[0][j].getNode("Bip01 R UpperArm", false));
                        zombieModels[0][j].getNode("collision_arm02_R", false).attachTo(zombieModels[0][j].getNode("Bip01 R Forearm", false));
                        zombieModels[0][j].getNode("collision_arm03_R", false).attachTo(zombieModels[0][j].getNode("Bip01 R Hand", false));
                        zombieModels[0][j].getNode("collision_leg01_L", false).attachTo(zombieModels[0][j].getNode("Bip01 L Thigh", false));
                        zombieModels[0][j].getNode("collision_leg02_L", false).attachTo(zombieModels[0][j].getNode("Bip01 L Calf", false));
                        zombieModels[0][j].getNode("collision_leg01_R", false).attachTo(zombieModels[0][j].getNode("Bip01 R Thigh", false));
                        zombieModels[0][j].getNode("collision_leg02_R", false).attachTo(zombieModels[0][j].getNode("Bip01 R Calf", false));
                        // After attaching, the four torso nodes each get moveNode with
                        // collision_leg02_R and 1. The head, arm and leg nodes are not moved.
                        zombieModels[0][j].moveNode("collision_body01_L", "collision_leg02_R", 1);
                        zombieModels[0][j].moveNode("collision_body01_R", "collision_leg02_R", 1);
                        zombieModels[0][j].moveNode("collision_body02", "collision_leg02_R", 1);
                        zombieModels[0][j].moveNode("collision_body03", "collision_leg02_R", 1);
                    }
                }
                break;
            // Female1 uses the Male1 layout, and the same null check skips the five slots loadAll
            // left empty.
            case 102:
                for (int j = 0; j < ZombieFemale1SeekTable.offsets.length; j++) {
                    if (zombieModels[1][j] != null) {
                        zombieModels[1][j].loadNodes();
                        zombieModels[1][j].getNode("collision_head", false).attachTo(zombieModels[1][j].getNode("Bip01 Head", false));
                        zombieModels[1][j].getNode("collision_body01_L", false).attachTo(zombieModels[1][j].getNode("Bip01 Spine1", false));
                        zombieModels[1][j].getNode("collision_body01_R", false).attachTo(zombieModels[1][j].getNode("Bip01 Spine1", false));
                        zombieModels[1][j].getNode("collision_body02", false).attachTo(zombieModels[1][j].getNode("Bip01 Spine", false));
                        zombieModels[1][j].getNode("collision_body03", false).attachTo(zombieModels[1][j].getNode("Bip01 Pelvis", false));
                        zombieModels[1][j].getNode("collision_arm01_L", false).attachTo(zombieModels[1][j].getNode("Bip01 L UpperArm", false));
                        zombieModels[1][j].getNode("collision_arm02_L", false).attachTo(zombieModels[1][j].getNode("Bip01 L Forearm", false));
                        zombieModels[1][j].getNode("collision_arm03_L", false).attachTo(zombieModels[1][j].getNode("Bip01 L Hand", false));
                        zombieModels[1][j].getNode("collision_arm01_R", false).attachTo(zombieModels[1][j].getNode("Bip01 R UpperArm", false));
                        zombieModels[1][j].getNode("collision_arm02_R", false).attachTo(zombieModels[1][j].getNode("Bip01 R Forearm", false));
                        zombieModels[1][j].getNode("collision_arm03_R", false).attachTo(zombieModels[1][j].getNode("Bip01 R Hand", false));
                        zombieModels[1][j].getNode("collision_leg01_L", false).attachTo(zombieModels[1][j].getNode("Bip01 L Thigh", false));
                        zombieModels[1][j].getNode("collision_leg02_L", false).attachTo(zombieModels[1][j].getNode("Bip01 L Calf", false));
                        zombieModels[1][j].getNode("collision_leg01_R", false).attachTo(zombieModels[1][j].getNode("Bip01 R Thigh", false));
                        zombieModels[1][j].getNode("collision_leg02_R", false).attachTo(zombieModels[1][j].getNode("Bip01 R Calf", false));
                        zombieModels[1][j].moveNode("collision_body01_L", "collision_leg02_R", 1);
                        zombieModels[1][j].moveNode("collision_body01_R", "collision_leg02_R", 1);
                        zombieModels[1][j].moveNode("collision_body02", "collision_leg02_R", 1);
                        zombieModels[1][j].moveNode("collision_body03", "collision_leg02_R", 1);
                        // Only this row also enables its zombie_sairen node, after the collision
                        // moves.
                        zombieModels[1][j].getNode("zombie_sairen", false).enable();
                    }
                }
                break;
            // Male2 repeats the Male1 layout for every slot up to its table length.
            case 103:
                for (int j = 0; j < ZombieMale2SeekTable.offsets.length; j++) {
                    if (zombieModels[2][j] != null) {
                        zombieModels[2][j].loadNodes();
                        zombieModels[2][j].getNode("collision_head", false).attachTo(zombieModels[2][j].getNode("Bip01 Head", false));
                        zombieModels[2][j].getNode("collision_body01_L", false).attachTo(zombieModels[2][j].getNode("Bip01 Spine1", false));
                        zombieModels[2][j].getNode("collision_body01_R", false).attachTo(zombieModels[2][j].getNode("Bip01 Spine1", false));
                        zombieModels[2][j].getNode("collision_body02", false).attachTo(zombieModels[2][j].getNode("Bip01 Spine", false));
                        zombieModels[2][j].getNode("collision_body03", false).attachTo(zombieModels[2][j].getNode("Bip01 Pelvis", false));
                        zombieModels[2][j].getNode("collision_arm01_L", false).attachTo(zombieModels[2][j].getNode("Bip01 L UpperArm", false));
                        zombieModels[2][j].getNode("collision_arm02_L", false).attachTo(zombieModels[2][j].getNode("Bip01 L Forearm", false));
                        zombieModels[2][j].getNode("collision_arm03_L", false).attachTo(zombieModels[2][j].getNode("Bip01 L Hand", false));
                        zombieModels[2][j].getNode("collision_arm01_R", false).attachTo(zombieModels[2][j].getNode("Bip01 R UpperArm", false));
                        zombieModels[2][j].getNode("collision_arm02_R", false).attachTo(zombieModels[2][j].getNode("Bip01 R Forearm", false));
                        zombieModels[2][j].getNode("collision_arm03_R", false).attachTo(zombieModels[2][j].getNode("Bip01 R Hand", false));
                        zombieModels[2][j].getNode("collision_leg01_L", false).attachTo(zombieModels[2][j].getNode("Bip01 L Thigh", false));
                        zombieModels[2][j].getNode("collision_leg02_L", false).attachTo(zombieModels[2][j].getNode("Bip01 L Calf", false));
                        zombieModels[2][j].getNode("collision_leg01_R", false).attachTo(zombieModels[2][j].getNode("Bip01 R Thigh", false));
                        zombieModels[2][j].getNode("collision_leg02_R", false).attachTo(zombieModels[2][j].getNode("Bip01 R Calf", false));
                        zombieModels[2][j].moveNode("collision_body01_L", "collision_leg02_R", 1);
                        zombieModels[2][j].moveNode("collision_body01_R", "collision_leg02_R", 1);
                        zombieModels[2][j].moveNode("collision_body02", "collision_leg02_R", 1);
                        zombieModels[2][j].moveNode("collision_body03", "collision_leg02_R", 1);
                    }
                }
                break;
            // The eye row has only a head collision node, attached to the bone named Bone eyehead,
            // across its two fixed slots.
            case 104:
                for (int j = 0; j < 2; j++) {
                    if (zombieModels[3][j] != null) {
                        zombieModels[3][j].loadNodes();
                        zombieModels[3][j].getNode("collision_head", false).attachTo(zombieModels[3][j].getNode("Bone eyehead", false));
                    }
                }
                break;
            // Bats attach a head node, a body node and three nodes per wing to the matching Bone_
            // bones across the four fixed slots. No moveNode calls follow.
            case 105:
                for (int j = 0; j < 4; j++) {
                    if (zombieModels[4][j] != null) {
                        zombieModels[4][j].loadNodes();
                        zombieModels[4][j].getNode("collision_head", false).attachTo(zombieModels[4][j].getNode("Bone_head", false));
                        zombieModels[4][j].getNode("collision_body", false).attachTo(zombieModels[4][j].getNode("Bone_body01", false));
                        zombieModels[4][j].getNode("collision_Lwing01", false).attachTo(zombieModels[4][j].getNode("Bone_Lwing01", false));
                        zombieModels[4][j].getNode("collision_Lwing02", false).attachTo(zombieModels[4][j].getNode("Bone_Lwing02", false));
                        zombieModels[4][j].getNode("collision_Lwing03", false).attachTo(zombieModels[4][j].getNode("Bone_Lwing03", false));
                        zombieModels[4][j].getNode("collision_Rwing01", false).attachTo(zombieModels[4][j].getNode("Bone_Rwing01", false));
                        zombieModels[4][j].getNode("collision_Rwing02", false).attachTo(zombieModels[4][j].getNode("Bone_Rwing02", false));
                        zombieModels[4][j].getNode("collision_Rwing03", false).attachTo(zombieModels[4][j].getNode("Bone_Rwing03", false));
                    }
                }
                break;
            // Dogs map their forelegs onto the Bip01 arm bones and their hindlegs onto the leg
            // bones down to the feet, with the neck node on Spine1. That makes twelve nodes in
            // all, and no moveNode calls follow.
            case 106:
                for (int j = 0; j < 4; j++) {
                    if (zombieModels[5][j] != null) {
                        zombieModels[5][j].loadNodes();
                        zombieModels[5][j].getNode("collision_head", false).attachTo(zombieModels[5][j].getNode("Bip01 Head", false));
                        zombieModels[5][j].getNode("collision_neck", false).attachTo(zombieModels[5][j].getNode("Bip01 Spine1", false));
                        zombieModels[5][j].getNode("collision_L_foreleg_01", false).attachTo(zombieModels[5][j].getNode("Bip01 L UpperArm", false));
                        zombieModels[5][j].getNode("collision_L_foreleg_02", false).attachTo(zombieModels[5][j].getNode("Bip01 L Forearm", false));
                        zombieModels[5][j].getNode("collision_R_foreleg_01", false).attachTo(zombieModels[5][j].getNode("Bip01 R UpperArm", false));
                        zombieModels[5][j].getNode("collision_R_foreleg_02", false).attachTo(zombieModels[5][j].getNode("Bip01 R Forearm", false));
                        zombieModels[5][j].getNode("collision_L_hindleg_01", false).attachTo(zombieModels[5][j].getNode("Bip01 L Thigh", false));
                        zombieModels[5][j].getNode("collision_L_hindleg_02", false).attachTo(zombieModels[5][j].getNode("Bip01 L Calf", false));
                        zombieModels[5][j].getNode("collision_L_hindleg_03", false).attachTo(zombieModels[5][j].getNode("Bip01 L Foot", false));
                        zombieModels[5][j].getNode("collision_R_hindleg_01", false).attachTo(zombieModels[5][j].getNode("Bip01 R Thigh", false));
                        zombieModels[5][j].getNode("collision_R_hindleg_02", false).attachTo(zombieModels[5][j].getNode("Bip01 R Calf", false));
                        zombieModels[5][j].getNode("collision_R_hindleg_03", false).attachTo(zombieModels[5][j].getNode("Bip01 R Foot", false));
                    }
                }
                break;
            // Summoner row 6 repeats the Male1 layout, bounded by the summoner table length.
            case 107:
                for (int j = 0; j < ZombieSummonerSeekTable.offsets.length; j++) {
                    if (zombieModels[6][j] != null) {
                        zombieModels[6][j].loadNodes();
                        zombieModels[6][j].getNode("collision_head", false).attachTo(zombieModels[6][j].getNode("Bip01 Head", false));
                        zombieModels[6][j].getNode("collision_body01_L", false).attachTo(zombieModels[6][j].getNode("Bip01 Spine1", false));
                        zombieModels[6][j].getNode("collision_body01_R", false).attachTo(zombieModels[6][j].getNode("Bip01 Spine1", false));
                        zombieModels[6][j].getNode("collision_body02", false).attachTo(zombieModels[6][j].getNode("Bip01 Spine", false));
                        zombieModels[6][j].getNode("collision_body03", false).attachTo(zombieModels[6][j].getNode("Bip01 Pelvis", false));
                        zombieModels[6][j].getNode("collision_arm01_L", false).attachTo(zombieModels[6][j].getNode("Bip01 L UpperArm", false));
                        zombieModels[6][j].getNode("collision_arm02_L", false).attachTo(zombieModels[6][j].getNode("Bip01 L Forearm", false));
                        zombieModels[6][j].getNode("collision_arm03_L", false).attachTo(zombieModels[6][j].getNode("Bip01 L Hand", false));
                        zombieModels[6][j].getNode("collision_arm01_R", false).attachTo(zombieModels[6][j].getNode("Bip01 R UpperArm", false));
                        zombieModels[6][j].getNode("collision_arm02_R", false).attachTo(zombieModels[6][j].getNode("Bip01 R Forearm", false));
                        zombieModels[6][j].getNode("collision_arm03_R", false).attachTo(zombieModels[6][j].getNode("Bip01 R Hand", false));
                        zombieModels[6][j].getNode("collision_leg01_L", false).attachTo(zombieModels[6][j].getNode("Bip01 L Thigh", false));
                        zombieModels[6][j].getNode("collision_leg02_L", false).attachTo(zombieModels[6][j].getNode("Bip01 L Calf", false));
                        zombieModels[6][j].getNode("collision_leg01_R", false).attachTo(zombieModels[6][j].getNode("Bip01 R Thigh", false));
                        zombieModels[6][j].getNode("collision_leg02_R", false).attachTo(zombieModels[6][j].getNode("Bip01 R Calf", false));
                        zombieModels[6][j].moveNode("collision_body01_L", "collision_leg02_R", 1);
                        zombieModels[6][j].moveNode("collision_body01_R", "collision_leg02_R", 1);
                        zombieModels[6][j].moveNode("collision_body02", "collision_leg02_R", 1);
                        zombieModels[6][j].moveNode("collision_body03", "collision_leg02_R", 1);
                    }
                }
                break;
            case 108:
                // Every non-null Male3 model is reloaded, including slots 9 and 10.
                for (int j = 0; j < ZombieMale3SeekTable.offsets.length; j++) {
                    if (zombieModels[7][j] != null) {
                        zombieModels[7][j].loadNodes();
                        // Models 9 and 10 get no collision setup.
                        if (j != 9 && j != 10) {
                            zombieModels[7][j].getNode("collision_head", false).attachTo(zombieModels[7][j].getNode("Bip01 Head", false));
                            zombieModels[7][j].getNode("collision_body01_L", false).attachTo(zombieModels[7][j].getNode("Bip01 Spine1", false));
                            zombieModels[7][j].getNode("collision_body01_R", false).attachTo(zombieModels[7][j].getNode("Bip01 Spine1", false));
                            zombieModels[7][j].getNode("collision_body02", false).attachTo(zombieModels[7][j].getNode("Bip01 Spine", false));
                            zombieModels[7][j].getNode("collision_body03", false).attachTo(zombieModels[7][j].getNode("Bip01 Pelvis", false));
                            zombieModels[7][j].getNode("collision_arm01_L", false).attachTo(zombieModels[7][j].getNode("Bip01 L UpperArm", false));
                            zombieModels[7][j].getNode("collision_arm02_L", false).attachTo(zombieModels[7][j].getNode("Bip01 L Forearm", false));
                            zombieModels[7][j].getNode("collision_arm03_L", false).attachTo(zombieModels[7][j].getNode("Bip01 L Hand", false));
                            zombieModels[7][j].getNode("collision_arm01_R", false).attachTo(zombieModels[7][j].getNode("Bip01 R UpperArm", false));
                            zombieModels[7][j].getNode("collision_arm02_R", false).attachTo(zombieModels[7][j].getNode("Bip01 R Forearm", false));
                            zombieModels[7][j].getNode("collision_arm03_R", false).attachTo(zombieModels[7][j].getNode("Bip01 R Hand", false));
                            zombieModels[7][j].getNode("collision_leg01_L", false).attachTo(zombieModels[7][j].getNode("Bip01 L Thigh", false));
                            zombieModels[7][j].getNode("collision_leg02_L", false).attachTo(zombieModels[7][j].getNode("Bip01 L Calf", false));
                            zombieModels[7][j].getNode("collision_leg01_R", false).attachTo(zombieModels[7][j].getNode("Bip01 R Thigh", false));
                            zombieModels[7][j].getNode("collision_leg02_R", false).attachTo(zombieModels[7][j].getNode("Bip01 R Calf", false));
                            zombieModels[7][j].moveNode("collision_body01_L", "collision_leg02_R", 1);
                            zombieModels[7][j].moveNode("collision_body01_R", "collision_leg02_R", 1);
                            zombieModels[7][j].moveNode("collision_body02", "collision_leg02_R", 1);
                            zombieModels[7][j].moveNode("collision_body03", "collision_leg02_R", 1);
                        }
                    }
                }
                break;
            // Female2 has one collision_body01 node on Spine1 instead of the left and right pair.
            // That gives fourteen attachments and three moveNode calls rather than fifteen and
            // four.
            case 109:
                for (int j = 0; j < ZombieFemale2SeekTable.offsets.length; j++) {
                    if (zombieModels[8][j] != null) {
                        zombieModels[8][j].loadNodes();
                        zombieModels[8][j].getNode("collision_head", false).attachTo(zombieModels[8][j].getNode("Bip01 Head", false));
                        zombieModels[8][j].getNode("collision_body01", false).attachTo(zombieModels[8][j].getNode("Bip01 Spine1", false));
                        zombieModels[8][j].getNode("collision_body02", false).attachTo(zombieModels[8][j].getNode("Bip01 Spine", false));
                        zombieModels[8][j].getNode("collision_body03", false).attachTo(zombieModels[8][j].getNode("Bip01 Pelvis", false));
                        zombieModels[8][j].getNode("collision_arm01_L", false).attachTo(zombieModels[8][j].getNode("Bip01 L UpperArm", false));
                        zombieModels[8][j].getNode("collision_arm02_L", false).attachTo(zombieModels[8][j].getNode("Bip01 L Forearm", false));
                        zombieModels[8][j].getNode("collision_arm03_L", false).attachTo(zombieModels[8][j].getNode("Bip01 L Hand", false));
                        zombieModels[8][j].getNode("collision_arm01_R", false).attachTo(zombieModels[8][j].getNode("Bip01 R UpperArm", false));
                        zombieModels[8][j].getNode("collision_arm02_R", false).attachTo(zombieModels[8][j].getNode("Bip01 R Forearm", false));
                        zombieModels[8][j].getNode("collision_arm03_R", false).attachTo(zombieModels[8][j].getNode("Bip01 R Hand", false));
                        zombieModels[8][j].getNode("collision_leg01_L", false).attachTo(zombieModels[8][j].getNode("Bip01 L Thigh", false));
                        zombieModels[8][j].getNode("collision_leg02_L", false).attachTo(zombieModels[8][j].getNode("Bip01 L Calf", false));
                        zombieModels[8][j].getNode("collision_leg01_R", false).attachTo(zombieModels[8][j].getNode("Bip01 R Thigh", false));
                        zombieModels[8][j].getNode("collision_leg02_R", false).attachTo(zombieModels[8][j].getNode("Bip01 R Calf", false));
                        zombieModels[8][j].moveNode("collision_body01", "collision_leg02_R", 1);
                        zombieModels[8][j].moveNode("collision_body02", "collision_leg02_R", 1);
                        zombieModels[8][j].moveNode("collision_body03", "collision_leg02_R", 1);
                    }
                }
                break;
            // Male4 repeats the Female2 layout, bounded by its own table length.
            case 110:
                for (int j = 0; j < ZombieMale4SeekTable.offsets.length; j++) {
                    if (zombieModels[9][j] != null) {
                        zombieModels[9][j].loadNodes();
                        zombieModels[9][j].getNode("collision_head", false).attachTo(zombieModels[9][j].getNode("Bip01 Head", false));
                        zombieModels[9][j].getNode("collision_body01", false).attachTo(zombieModels[9][j].getNode("Bip01 Spine1", false));
                        zombieModels[9][j].getNode("collision_body02", false).attachTo(zombieModels[9][j].getNode("Bip01 Spine", false));
                        zombieModels[9][j].getNode("collision_body03", false).attachTo(zombieModels[9][j].getNode("Bip01 Pelvis", false));
                        zombieModels[9][j].getNode("collision_arm01_L", false).attachTo(zombieModels[9][j].getNode("Bip01 L UpperArm", false));
                        zombieModels[9][j].getNode("collision_arm02_L", false).attachTo(zombieModels[9][j].getNode("Bip01 L Forearm", false));
                        zombieModels[9][j].getNode("collision_arm03_L", false).attachTo(zombieModels[9][j].getNode("Bip01 L Hand", false));
                        zombieModels[9][j].getNode("collision_arm01_R", false).attachTo(zombieModels[9][j].getNode("Bip01 R UpperArm", false));
                        zombieModels[9][j].getNode("collision_arm02_R", false).attachTo(zombieModels[9][j].getNode("Bip01 R Forearm", false));
                        zombieModels[9][j].getNode("collision_arm03_R", false).attachTo(zombieModels[9][j].getNode("Bip01 R Hand", false));
                        zombieModels[9][j].getNode("collision_leg01_L", false).attachTo(zombieModels[9][j].getNode("Bip01 L Thigh", false));
                        zombieModels[9][j].getNode("collision_leg02_L", false).attachTo(zombieModels[9][j].getNode("Bip01 L Calf", false));
                        zombieModels[9][j].getNode("collision_leg01_R", false).attachTo(zombieModels[9][j].getNode("Bip01 R Thigh", false));
                        zombieModels[9][j].getNode("collision_leg02_R", false).attachTo(zombieModels[9][j].getNode("Bip01 R Calf", false));
                        zombieModels[9][j].moveNode("collision_body01", "collision_leg02_R", 1);
                        zombieModels[9][j].moveNode("collision_body02", "collision_leg02_R", 1);
                        zombieModels[9][j].moveNode("collision_body03", "collision_leg02_R", 1);
                    }
                }
                break;
            // Male5 repeats the Female2 layout, bounded by its own table length.
            case 111:
                for (int j = 0; j < ZombieMale5SeekTable.offsets.length; j++) {
                    if (zombieModels[10][j] != null) {
                        zombieModels[10][j].loadNodes();
                        zombieModels[10][j].getNode("collision_head", false).attachTo(zombieModels[10][j].getNode("Bip01 Head", false));
                        zombieModels[10][j].getNode("collision_body01", false).attachTo(zombieModels[10][j].getNode("Bip01 Spine1", false));
                        zombieModels[10][j].getNode("collision_body02", false).attachTo(zombieModels[10][j].getNode("Bip01 Spine", false));
                        zombieModels[10][j].getNode("collision_body03", false).attachTo(zombieModels[10][j].getNode("Bip01 Pelvis", false));
                        zombieModels[10][j].getNode("collision_arm01_L", false).attachTo(zombieModels[10][j].getNode("Bip01 L UpperArm", false));
                        zombieModels[10][j].getNode("collision_arm02_L", false).attachTo(zombieModels[10][j].getNode("Bip01 L Forearm", false));
                        zombieModels[10][j].getNode("collision_arm03_L", false).attachTo(zombieModels[10][j].getNode("Bip01 L Hand", false));
                        zombieModels[10][j].getNode("collision_arm01_R", false).attachTo(zombieModels[10][j].getNode("Bip01 R UpperArm", false));
                        zombieModels[10][j].getNode("collision_arm02_R", false).attachTo(zombieModels[10][j].getNode("Bip01 R Forearm", false));
                        zombieModels[10][j].getNode("collision_arm03_R", false).attachTo(zombieModels[10][j].getNode("Bip01 R Hand", false));
                        zombieModels[10][j].getNode("collision_leg01_L", false).attachTo(zombieModels[10][j].getNode("Bip01 L Thigh", false));
                        zombieModels[10][j].getNode("collision_leg02_L", false).attachTo(zombieModels[10][j].getNode("Bip01 L Calf", false));
                        zombieModels[10][j].getNode("collision_leg01_R", false).attachTo(zombieModels[10][j].getNode("Bip01 R Thigh", false));
                        zombieModels[10][j].getNode("collision_leg02_R", false).attachTo(zombieModels[10][j].getNode("Bip01 R Calf", false));
                        zombieModels[10][j].moveNode("collision_body01", "collision_leg02_R", 1);
                        zombieModels[10][j].moveNode("collision_body02", "collision_leg02_R", 1);
                        zombieModels[10][j].moveNode("collision_body03", "collision_leg02_R", 1);
                    }
                }
                break;
        }
        // This loop sits outside the switch, so costume nodes are reloaded on every call past the
        // loaded check, including for codes that no case matches.
        for (int j = 0; j < costumeModels.length; j++) {
            if (costumeModels[j] != null) {
                costumeModels[j].loadNodes();
            }
        }
    }

    /**
     * Reloads the nodes of all non-null object slots, then turns on bullet_effect02 in object 0 by
     * setting renderable and calling enable.
     */
    public static void updateBulletEffect() {
        if (!loaded) {
            return;
        }
        for (int i = 0; i < objectModels.length; i++) {
            if (objectModels[i] != null) {
                objectModels[i].loadNodes();
            }
        }
        // Runs after the reload loop, so the lookup and both changes apply to the nodes object 0
        // has after loadNodes. The null check matches the one in the loop.
        if (objectModels[0] != null) {
            objectModels[0].getNode("bullet_effect02", false).renderable = true;
            objectModels[0].getNode("bullet_effect02", false).enable();
        }
    }

    /**
     * Reloads the common row on every call, then the row and weapon slots for code i. Code 1 pairs
     * row 2 with weapon 1, code 2 pairs row 1 with weapon 0, and codes 3 and 5 load two weapons
     * each. Codes outside 1 to 20 reload only the common row.
     */
    public static void updateCharacter(int i) {
        if (!loaded) {
            return;
        }
        // Repeats the setup from loadAll, but with loadNodes first: each non-null common model is
        // reloaded and then gets its bone_camera transform.
        for (int j = 0; j < characterModels[0].length; j++) {
            if (characterModels[0][j] != null) {
                characterModels[0][j].loadNodes();
                characterModels[0][j].getNode("bone_camera", false).applyNodeTransform();
            }
        }
        // For rows 6 to 20 the weapon slot is the row plus one, because rows 1 to 5 use seven
        // weapon slots (1+1+2+1+2). For example, code 11 loads row 20 with weapon 21, the last
        // slot.
        switch (i) {
            case 1:
                for (int j = 0; j < characterModels[2].length; j++) {
                    if (characterModels[2][j] != null) {
                        characterModels[2][j].loadNodes();
                    }
                }
                if (weaponModels[1] != null) {
                    weaponModels[1].loadNodes();
                }
                break;
            case 2:
                for (int j = 0; j < characterModels[1].length; j++) {
                    if (characterModels[1][j] != null) {
                        characterModels[1][j].loadNodes();
                    }
                }
                if (weaponModels[0] != null) {
                    weaponModels[0].loadNodes();
                }
                break;
            // Code 3 loads row 3 with weapons 2 and 3.
            case 3:
                for (int j = 0; j < characterModels[3].length; j++) {
                    if (characterModels[3][j] != null) {
                        characterModels[3][j].loadNodes();
                    }
                }
                if (weaponModels[2] != null) {
                    weaponModels[2].loadNodes();
                }
                if (weaponModels[3] != null) {
                    weaponModels[3].loadNodes();
                }
                break;
            case 4:
                for (int j = 0; j < characterModels[4].length; j++) {
                    if (characterModels[4][j] != null) {
                        characterModels[4][j].loadNodes();
                    }
                }
                if (weaponModels[4] != null) {
                    weaponModels[4].loadNodes();
                }
                break;
            // Code 5 loads row 5 with weapons 5 and 6.
            case 5:
                for (int j = 0; j < characterModels[5].length; j++) {
                    if (characterModels[5][j] != null) {
                        characterModels[5][j].loadNodes();
                    }
                }
                if (weaponModels[5] != null) {
                    weaponModels[5].loadNodes();
                }
                if (weaponModels[6] != null) {
                    weaponModels[6].loadNodes();
                }
                break;
            // Codes 6 to 10 load the row with the same number, and weapon slots 7 to 11.
            case 6:
                for (int j = 0; j < characterModels[6].length; j++) {
                    if (characterModels[6][j] != null) {
                        characterModels[6][j].loadNodes();
                    }
                }
                if (weaponModels[7] != null) {
                    weaponModels[7].loadNodes();
                }
                break;
            case 7:
                for (int j = 0; j < characterModels[7].length; j++) {
                    if (characterModels[7][j] != null) {
                        characterModels[7][j].loadNodes();
                    }
                }
                if (weaponModels[8] != null) {
                    weaponModels[8].loadNodes();
                }
                break;
            case 8:
                for (int j = 0; j < characterModels[8].length; j++) {
                    if (characterModels[8][j] != null) {
                        characterModels[8][j].loadNodes();
                    }
                }
                if (weaponModels[9] != null) {
                    weaponModels[9].loadNodes();
                }
                break;
            case 9:
                for (int j = 0; j < characterModels[9].length; j++) {
                    if (characterModels[9][j] != null) {
                        characterModels[9][j].loadNodes();
                    }
                }
                if (weaponModels[10] != null) {
                    weaponModels[10].loadNodes();
                }
                break;
            case 10:
                for (int j = 0; j < characterModels[10].length; j++) {
                    if (characterModels[10][j] != null) {
                        characterModels[10][j].loadNodes();
                    }
                }
                if (weaponModels[11] != null) {
                    weaponModels[11].loadNodes();
                }
                break;
            // From here the codes jump between rows: 11 to row 20, 12 to 18, 13 to 12, 14 to 15,
            // 15 to 13, 16 to 14, 17 to 19, 18 to 16, 19 to 11 and 20 to 17.
            case 11:
                for (int j = 0; j < characterModels[20].length; j++) {
                    if (characterModels[20][j] != null) {
                        characterModels[20][j].loadNodes();
                    }
                }
                if (weaponModels[21] != null) {
                    weaponModels[21].loadNodes();
                }
                break;
            case 12:
                for (int j = 0; j < characterModels[18].length; j++) {
                    if (characterModels[18][j] != null) {
                        characterModels[18][j].loadNodes();
                    }
                }
                if (weaponModels[19] != null) {
                    weaponModels[19].loadNodes();
                }
                break;
            case 13:
                for (int j = 0; j < characterModels[12].length; j++) {
                    if (characterModels[12][j] != null) {
                        characterModels[12][j].loadNodes();
                    }
                }
                if (weaponModels[13] != null) {
                    weaponModels[13].loadNodes();
                }
                break;
            case 14:
                for (int j = 0; j < characterModels[15].length; j++) {
                    if (characterModels[15][j] != null) {
                        characterModels[15][j].loadNodes();
                    }
                }
                if (weaponModels[16] != null) {
                    weaponModels[16].loadNodes();
                }
                break;
            case 15:
                for (int j = 0; j < characterModels[13].length; j++) {
                    if (characterModels[13][j] != null) {
                        characterModels[13][j].loadNodes();
                    }
                }
                if (weaponModels[14] != null) {
                    weaponModels[14].loadNodes();
                }
                break;
            case 16:
                for (int j = 0; j < characterModels[14].length; j++) {
                    if (characterModels[14][j] != null) {
                        characterModels[14][j].loadNodes();
                    }
                }
                if (weaponModels[15] != null) {
                    weaponModels[15].loadNodes();
                }
                break;
            case 17:
                for (int j = 0; j < characterModels[19].length; j++) {
                    if (characterModels[19][j] != null) {
                        characterModels[19][j].loadNodes();
                    }
                }
                if (weaponModels[20] != null) {
                    weaponModels[20].loadNodes();
                }
                break;
            case 18:
                for (int j = 0; j < characterModels[16].length; j++) {
                    if (characterModels[16][j] != null) {
                        characterModels[16][j].loadNodes();
                    }
                }
                if (weaponModels[17] != null) {
                    weaponModels[17].loadNodes();
                }
                break;
            case 19:
                for (int j = 0; j < characterModels[11].length; j++) {
                    if (characterModels[11][j] != null) {
                        characterModels[11][j].loadNodes();
                    }
                }
                if (weaponModels[12] != null) {
                    weaponModels[12].loadNodes();
                }
                break;
            case 20:
                for (int j = 0; j < characterModels[17].length; j++) {
                    if (characterModels[17][j] != null) {
                        characterModels[17][j].loadNodes();
                    }
                }
                if (weaponModels[18] != null) {
                    weaponModels[18].loadNodes();
                }
                break;
        }
    }

    /**
     * Reloads the nodes of stage i. i must lie between 0 and 3, or the array read throws
     * ArrayIndexOutOfBoundsException, because the index is used before the switch.
     */
    public static void updateStage(int i) {
        if (!loaded) {
            return;
        }
        if (stageModels[i] != null) {
            stageModels[i].loadNodes();
        }
        // Only stage 0 has extra steps: windows, roof02, roof03 and tree each get moveNode with
        // house and 1 after the reload.
        switch (i) {
            case 0:
                if (stageModels[0] != null) {
                    stageModels[0].moveNode("windows", "house", 1);
                    stageModels[0].moveNode("roof02", "house", 1);
                    stageModels[0].moveNode("roof03", "house", 1);
                    stageModels[0].moveNode("tree", "house", 1);
                }
                break;
        }
    }

    /**
     * Resets every category through SkinnedModel's reset helpers when loaded, then clears the
     * flag, drops all nine arrays and requests a collection. The clearing runs whether or not
     * anything was loaded, so a repeat call only sets the same fields again, and the next loadAll
     * rebuilds everything.
     */
    public static void unloadAll() {
        if (loaded) {
            SkinnedModel.resetGrid(characterModels);
            SkinnedModel.resetAll(weaponModels);
            SkinnedModel.resetAll(stageModels);
            SkinnedModel.resetGrid(zombieModels);
            SkinnedModel.resetAll(costumeModels);
            SkinnedModel.resetGrid(bossModels);
            SkinnedModel.resetAll(objectModels);
            SkinnedModel.resetAll(effectModels);
            SkinnedModel.resetAll(testModels);
        }
        // Cleared unconditionally, so the next loadAll runs its full build.
        loaded = false;
        // With the flag false, every guarded method returns before it reads these null fields.
        characterModels = null;
        weaponModels = null;
        stageModels = null;
        zombieModels = null;
        costumeModels = null;
        bossModels = null;
        objectModels = null;
        effectModels = null;
        testModels = null;
        // Requests a collection now that the fields no longer refer to any model.
        System.gc();
    }

    /**
     * Builds length models from one file, with slot i taking offsets[i] as j mirrors i. models and
     * offsets each need at least length entries, a length of 0 builds nothing, and slots from
     * length upward are left as they were. Every call in this class passes offsets.length, so the
     * table alone sets the count.
     */
    public static void fillModels(SkinnedModel[] models, String fileName, int[] offsets, int length) {
        for (int i = 0, j = 0; i < length; i++, j++) {
            models[i] = new SkinnedModel(fileName, offsets[j]);
        }
    }
}
