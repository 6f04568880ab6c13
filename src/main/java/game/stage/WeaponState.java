/*
 * Holds the ammunition, countdown timers and combat stats of one weapon. Stats come either from
 * WeaponData by type and tier or from explicit values. Both paths empty the clip, set the reserve
 * to its maximum and then refill the clip from the reserve through reload. A reserve of -1 is
 * never drawn down by reload or spendRound, so the clip refills without limit and isEmpty never
 * reports true.
 */
package game.stage;

import app.media.MathUtils;
import game.data.WeaponData;

public class WeaponState {
    public int type;
    public int clipAmmo;
    public int reserveAmmo;
    public int clipSize;
    public int maxReserve;
    public float cooldown;
    /**
     * Counts down by one per tickReload call; resetReloadTimer starts it from recoil.
     */
    public float reloadTimer;

    public int tier;
    public float damage;
    public float fireRate;
    public float recoil;
    public float range;

    public float accuracy;
    public float pierce;
    public float knockback;

    public WeaponState(int type, int tier) {
        this.loadStats(type, tier);
    }

    public void loadStats(int type, int tier) {

        this.type = type;
        this.tier = tier;

        // Get weapon stats from WeaponData
        WeaponData data = WeaponData.forType(type);
        // If forType returns null, the stats keep their previous values (zero on a new object),
        // while ammo and timers are still reset below.
        if (data != null) {
            this.damage = data.getDamage(tier);
            this.fireRate = data.getFireRate(tier);
            this.clipSize = (int) data.getClipSize(tier);
            this.recoil = data.getRecoil(tier);
            this.maxReserve = (int) data.getMaxReserve(tier);
            this.range = data.getRange(tier);
            this.accuracy = data.getAccuracy(tier);
            this.pierce = data.getPierce(tier);
            this.knockback = data.getKnockback(tier);
        }

        // Initialize ammo and timers
        this.clipAmmo = 0;
        this.reserveAmmo = (int) this.maxReserve;
        this.cooldown = 0f;
        this.reloadTimer = 0f;

        // Example: clipSize 30 and maxReserve 120 give clip 30 and reserve 90. A maxReserve of 20
        // gives clip 20 and reserve 0.
        refillClip();
    }

    public WeaponState(int type, int mrs,
                       float damage, int clipSize, float fireRate,
                       float recoil, float range, float accuracy, float pierce
            , float knockback) {
        this.setAll(type, mrs, damage, clipSize, fireRate, recoil,
                range, accuracy, pierce, knockback);
    }

    /**
     * Unlike loadStats, this leaves tier unchanged; mrs sets both the starting reserve and
     * maxReserve.
     */
    public void setAll(int type, int mrs, float damage,
                       int clipSize, float fireRate, float recoil,
                       float range, float accuracy, float pierce, float knockback) {


        this.type = type;
        this.clipAmmo = 0;
        this.reserveAmmo = mrs;
        this.cooldown = 0;
        this.reloadTimer = 0;
        this.damage = damage;
        this.fireRate = fireRate;
        this.clipSize = clipSize;
        this.recoil = recoil;
        this.maxReserve = mrs;
        this.range = range;
        this.accuracy = accuracy;
        this.pierce = pierce;
        this.knockback = knockback;
        this.refillClip();
    }

    public float getDamageMultiplier() {
        // Type 4 has the largest multiplier (3.5). Types 0 and 2, negative types and types above
        // 20 all fall to the default of 1.
        switch (type) {
            case 1:
                return 0.9f;
            case 3:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
                return 1.1f;
            case 4:
                return 3.5f;
            case 5:
                return 1.3f;
            default:
                return 1;
        }

    }

    public boolean isEmpty() {
        return this.clipAmmo == 0 && this.reserveAmmo == 0;
    }

    public void spendRound() {
        // The clip is spent first. With an empty clip the round comes straight from the reserve,
        // and a reserve of -1 is left as it is.
        if (this.clipAmmo > 0) {
            this.clipAmmo--;
        } else if (this.reserveAmmo > 0) {
            this.reserveAmmo--;
        }
    }

    public int reload(int amount) {

        if (amount <= 0) {
            return 0;
        }

        // Example: amount 30, clipSize 30 and clip 10 give 20 needed. With a reserve of 5 only 5
        // move, leaving clip 15 and reserve 0, and 5 is returned.
        int needed = MathUtils.minInt(amount, this.clipSize - this.clipAmmo);
        // a reserve of -1 is never drawn down
        if (this.reserveAmmo != -1) {
            needed = MathUtils.minInt(this.reserveAmmo, needed);
            this.reserveAmmo -= needed;
        }
        this.clipAmmo += needed;
        return needed;
    }


    public float tickCooldown() {
        // Counts down by one per call and clamps at 0, so a cooldown of 2.5 goes to 1.5, then 0.5,
        // then 0.
        if (this.cooldown > 0) {
            this.cooldown--;
            if (this.cooldown < 0) {
                this.cooldown = 0;
            }
        }
        return this.cooldown;
    }


    public int refillClip() {
        return this.reload(this.clipSize);
    }

    public void resetCooldown() {
        this.cooldown = this.fireRate;
    }

    public void setCooldownPercent(float p) {
        // p is a percentage of fireRate: fireRate 12 and p 50 give a cooldown of 6.
        this.cooldown = this.fireRate * p / 100;
    }

    public void resetReloadTimer() {
        this.reloadTimer = this.recoil;
    }

    public void setReloadTimer(int i) {
        this.reloadTimer = i;
    }

    public float tickReload() {
        // Same countdown as tickCooldown: one per call, clamped at 0, returning what remains.
        if (this.reloadTimer > 0) {
            this.reloadTimer--;
            if (this.reloadTimer < 0) {
                this.reloadTimer = 0;
            }
        }
        return this.reloadTimer;
    }
}
