/*
 * Static lookups for weapon stats and display data. WeaponData here is the imported game.data
 * class, not the saveable record in this package. Each stat getter looks up the entry registered
 * for the id and passes the level to it. When no entry exists, it falls back to 100 for damage, 0
 * for accuracy and spread, and 1 for the rest. loadAll fills the registry from the weapon asset
 * and unloadAll clears it. The switch methods map ids to names, rank letters, categories and image
 * indexes.
 */
package game.weapon;

import app.asset.AssetUtils;
import game.data.WeaponData;

public class WeaponStats {

      public static float getDamage(int id, int level) {
          if (WeaponData.forType(id) != null) return WeaponData.forType(id).getDamage(level);
          return 100.0f;
      }

      public static int getBurstCount(int id, int level) {
          // Reads the entry's max reserve, cast to int.
          if (WeaponData.forType(id) != null) return (int) WeaponData.forType(id).getMaxReserve(level);
          return 1;
      }


      public static float getAccuracy(int id, int level) {
          if (WeaponData.forType(id) != null) return WeaponData.forType(id).getAccuracy(level);
          return 0.0f;
      }

      public static int getMagazineSize(int id, int level) {
          if (WeaponData.forType(id) != null) return (int) WeaponData.forType(id).getClipSize(level);
          return 1;
      }


      public static int getReloadTime(int id, int level) {
          // Reads the entry's recoil value, cast to int.
          if (WeaponData.forType(id) != null) return (int) WeaponData.forType(id).getRecoil(level);
          return 1;
      }


      public static int getFireRate(int id, int level) {
          if (WeaponData.forType(id) != null) return (int) WeaponData.forType(id).getFireRate(level);
          return 1;
      }


      public static float getRecoil(int id, int level) {
          // Reads the entry's knockback value; getSpread below reads its range and getWeight its
          // pierce.
          if (WeaponData.forType(id) != null) return WeaponData.forType(id).getKnockback(level);
          return 1.0f;
      }


      public static float getSpread(int id, int level) {
          if (WeaponData.forType(id) != null) return WeaponData.forType(id).getRange(level);
          return 0.0f;
      }

      public static int getWeight(int id, int level) {
          if (WeaponData.forType(id) != null) return (int) WeaponData.forType(id).getPierce(level);
          return 1;
      }
      public static void loadAll() {

              WeaponData [] _list = WeaponData.parse(AssetUtils.readBytes("Dat_Weapon.bar", 0));
              // A null parse result registers nothing. Otherwise the entries are registered in
              // array order.
              if (_list != null) {
                  int i = 0, iC = _list.length;
                  for (; i < iC; i++) {
                      WeaponData.register(_list [i]);
                  }
              }
          }

          public static void unloadAll() {
              WeaponData.clearRegistry();
          }

      /**
       * Maps 100 to 104 to the letters D to S, so 102 gives B. Any other value returns null, which
       * dump prints as the text null.
       */
      public static String getRankName(int i) {
        return switch (i) {
          case 100 -> "D";
          case 101 -> "C";
          case 102 -> "B";
          case 103 -> "A";
          case 104 -> "S";
          default -> null;
        };
      }

      /**
       * Names exist for ids 1 to 20. Other ids return null, and WeaponCard passes that result
       * straight to addText.
       */
      public static String getWeaponName(int i) {
        return switch (i) {
          case 1 -> "COLT M1911";
          case 2 -> "M16";
          case 3 -> "REMINGTON 870";
          case 4 -> "AT4";
          case 5 -> "M134";
          case 6 -> "AK47";
          case 7 -> "M4 SUPER 90";
          case 8 -> "P90";
          case 9 -> "REVOLVER";
          case 10 -> "UZI";
          case 11 -> "THOMPSON";
          case 12 -> "M1887";
          case 13 -> "FAMAS F1";
          case 14 -> "MP-5";
          case 15 -> "G36K";
          case 16 -> "GLOCK 18";
          case 17 -> "SPAS-12";
          case 18 -> "K-2";
          case 19 -> "UMP45";
          case 20 -> "KSG-15";
          default -> null;
        };
      }

      /**
       * Groups ids into categories 2 to 6. Ids not listed, including 1, 9, 16 and anything outside
       * 1 to 20, fall into category 1; for example, 14 gives 6.
       */
      public static int getCategory(int id) {
          return switch (id) {
            case 2, 6, 13, 15, 18 -> 2;
            case 3, 7, 12, 17, 20 -> 3;
            case 4 -> 4;
            case 5 -> 5;
            case 8, 10, 11, 14, 19 -> 6;
            default -> 1;
          };
      }

      /**
       * Maps 0 to 19 onto the values 1 to 20, each used once, so 2 gives 12. Any other input
       * returns -1.
       */
      public static int getImageIndex(int i) {
        return switch (i) {
          case 0 -> 11;
          case 1 -> 1;
          case 2 -> 12;
          case 3 -> 16;
          case 4 -> 10;
          case 5 -> 13;
          case 6 -> 14;
          case 7 -> 20;
          case 8 -> 18;
          case 9 -> 9;
          case 10 -> 19;
          case 11 -> 17;
          case 12 -> 2;
          case 13 -> 8;
          case 14 -> 3;
          case 15 -> 7;
          case 16 -> 6;
          case 17 -> 15;
          case 18 -> 4;
          case 19 -> 5;
          default -> -1;
        };
      }
  }
