/*
 * Turns a player's ranking into reward cards. assignCards derives a percentage rate from the rank
 * and game count, fixes the first card as type 2, draws the rest from a pool of ten types without
 * repeats, and writes one PanelState per card into the caller's array. Each card's amount comes
 * from rewardFor, which asks findTier for a tier and reads that tier from the table matching the
 * card type. All members are static and share no state, and the tables are indexed by tier 0 to
 * 13, with smaller tiers paying more.
 */
package app.ranking;

import app.card.PanelState;
import app.base.DebugLog;
import app.media.RandomUtils;

public class RankingRewardCalc {

    // -------- expose 하는 메서드 -------- //
    public static int rewardFor(long myRank, float myRate, int cardType, int totalCards) {
        int tier = findTier(myRank, myRate);

        int base = 0;
        switch (cardType) {
            case 2: base = RankingRewardCalc.getBaseReward(tier); break;
            case 3: base = RankingRewardCalc.getGoldByTier(tier); break;
            case 4: base = RankingRewardCalc.getExpByTier(tier); break;
            case 6: base = RankingRewardCalc.getRewardCount(tier); break;
            case 8: base = RankingRewardCalc.getShareByTier(tier); break;
            case 11: base = RankingRewardCalc.getTierBonus(tier); break;
            case 12: base = RankingRewardCalc.getPointByTier(tier); break;
            case 13: base = RankingRewardCalc.getCardWeight(tier); break;
            case 14: base = RankingRewardCalc.getFallbackReward(tier); break;
            case 15: base = RankingRewardCalc.getItemCount(tier); break;
            case 16: base = RankingRewardCalc.getRankBonus(tier); break;
            default: base = 0; break;
        }

        // A count of zero or less leaves the amount undivided rather than dividing by zero.
        if (totalCards > 0) {
            base = base / totalCards;
        }

        // Floor of 1, so every card pays something even when the division, an unknown type or an
        // out-of-range tier left 0.
        if (base < 1) base = 1;
        return base;
    }

    /**
     * Fills modifyData[0] through modifyData[iRankingCardCount - 1], so the array must be at least
     * that long and the count at least 1. The pool holds ten types and picks never repeat, so a
     * count above ten leaves the draw loop with nothing to find.
     */
    public static void assignCards(long rankBase, long gameIdx, int iRankingCardCount, PanelState[] modifyData) {
        // A rank of 0 becomes 99999, which lies outside every rank band in findTier, so the tier
        // then comes from the rate alone.
        if (rankBase == 0) rankBase = 99999;

        float myRate = 100;
        if (gameIdx > 0) {
            // The division runs on longs before widening to float, so the rate is truncated: rank
            // 25 over 200 games gives 2500 / 200 = 12, not 12.5. With no games the rate stays 100.
            myRate = 100 * rankBase/gameIdx;
        }

        int cardTypeCount = RankingRewardCalc.getCardCount();
        int[] cardType = new int[iRankingCardCount];
        // Pool of candidate type ids. A slot set to 0 marks a type already handed out.
        int[] multi_game_idx = new int[cardTypeCount];

        DebugLog.debug("@@@", "iRankingCardCount = " + iRankingCardCount);

        // candidate pool of all card types
        for (int i = 0; i < cardTypeCount; i++) {
            multi_game_idx[i] = RankingRewardCalc.getCardTypeId(i);
        }
        // The first card is always type 2, so its pool slot is cleared before the random draws.
        cardType[0] = RankingRewardCalc.getCardTypeId(0);
        multi_game_idx[0] = 0;

        // pick the remaining card types at random, without repeats
        for (int i = 1; i < iRankingCardCount; i++) {
            boolean next = false;
            int nextIdx = 0;
            while (next == false) {
                // Draws from index 1 upward because index 0 is already taken, and retries until
                // the drawn id is still present in the pool.
                nextIdx = RankingRewardCalc.getCardTypeId(RandomUtils.nextIntInRange(1,cardTypeCount));
                for (int b = 0; b < cardTypeCount; b++) {
                    if (multi_game_idx[b] == nextIdx) {
                        next = true;
                        break;
                    }
                }
            }
            cardType[i] = nextIdx;
            // Clears the drawn id so later slots cannot pick it again.
            for (int b = 0; b < cardTypeCount; b++) {
                if (multi_game_idx[b] == nextIdx) {
                    multi_game_idx[b] = 0;
                    break;
                }
            }
        }
        for (int i = 0; i < iRankingCardCount; i++) {
            DebugLog.debug("@@@", "card_type[" +i+ "] = " + cardType[i]);
        }

        for (int i = 0; i < iRankingCardCount; i++) {
            modifyData[i] = new PanelState(cardType[i], RankingRewardCalc.rewardFor(rankBase, myRate, cardType[i], iRankingCardCount));
        }

    }

    /**
     * Tests tiers 0 to 13 in order and returns the first match. Tiers 0 to 5 match on rank between
     * getRangeMin and getRankLimit: ranks 1, 2 and 3 get tiers 0 to 2, ranks 4 to 10 get tier 3,
     * 11 to 50 get tier 4, and 51 to 100 get tier 5. Later tiers compare the rate instead, so rank
     * 500 with rate 25 fails tier 6 (limit 20) and lands on tier 7 (limit 30).
     */
    public static int findTier(long myRank, float myRate) {
        for (int i = 0; i < 14; i++)
        {
            if (!RankingRewardCalc.isSpecialTier(i)) {
                if (myRank >= RankingRewardCalc.getRangeMin(i) && myRank <= RankingRewardCalc.getRankLimit(i))
                {
                    return i;
                }
            }
            else {
                // Only tier 13 has a nonzero minimum, so any input not caught by tiers 0 to 12,
                // such as a rate above 90, ends at tier 13.
                if (RankingRewardCalc.getRangeMin(i) != 0) {
                    return i;
                }

                if (myRate <= RankingRewardCalc.getRankLimit(i)) {
                    return i;
                }
            }
        }

        return -1; // error code
    }

    public static int getCardCount() {
        return 10;
    }

    /**
     * Maps a pool index to a card type id that rewardFor understands. Indices outside 0 to 9 give
     * 0, the same value assignCards writes into a used pool slot.
     */
    public static int getCardTypeId(int iTierId) {
        switch(iTierId) {
            case 0:	return 2;
            case 1: return 3;
            case 2: return 6;
            case 3: return 8;
            case 4: return 13;
            case 5: return 12;
            case 6: return 14;
            case 7: return 11;
            case 8: return 16;
            case 9: return 15;
            default: return 0;
        }
    }

    /**
     * Table for card type 13. Like the other tier tables, it returns 0 for any tier outside 0 to
     * 13.
     */
    public static int getCardWeight(int iTierId) {
        switch(iTierId) {
            case 0:	return 70;
            case 1: return 50;
            case 2: return 30;
            case 3: return 20;
            case 4: return 10;
            case 5: return 9;
            case 6: return 8;
            case 7: return 7;
            case 8: return 6;
            case 9: return 5;
            case 10: return 4;
            case 11: return 3;
            case 12: return 2;
            case 13: return 1;
            default: return 0;
        }
    }

    public static boolean isSpecialTier(int iTierId) {
        if (iTierId < 6) {
            return false;
        }

        return true;
    }

    public static int getGoldByTier(int iTierId) {
        switch(iTierId) {
            case 0:	return 160000;
            case 1: return 128000;
            case 2: return 96000;
            case 3: return 64000;
            case 4: return 48000;
            case 5: return 32000;
            case 6: return 16000;
            case 7: return 8000;
            case 8: return 4800;
            case 9: return 4000;
            case 10: return 3200;
            case 11: return 2400;
            case 12: return 1600;
            case 13: return 800;
            default: return 0;
        }
    }
    public static int getExpByTier(int iTierId) {
        switch(iTierId) {
            case 0:	return 200;
            case 1: return 160;
            case 2: return 120;
            case 3: return 80;
            case 4: return 60;
            case 5: return 40;
            case 6: return 20;
            case 7: return 10;
            case 8: return 6;
            case 9: return 5;
            case 10: return 4;
            case 11: return 3;
            case 12: return 2;
            case 13: return 1;
            default: return 0;
        }
    }
    public static int getPointByTier(int iTierId) {
        switch(iTierId) {
            case 0:	return 60;
            case 1: return 48;
            case 2: return 36;
            case 3: return 24;
            case 4: return 18;
            case 5: return 12;
            case 6: return 10;
            case 7: return 8;
            case 8: return 6;
            case 9: return 5;
            case 10: return 4;
            case 11: return 3;
            case 12: return 2;
            case 13: return 1;
            default: return 0;
        }
    }
    public static int getRewardCount (int iTierId) {
        switch(iTierId) {
            case 0:	return 50;
            case 1: return 40;
            case 2: return 30;
            case 3: return 20;
            case 4: return 15;
            case 5: return 10;
            case 6: return 8;
            case 7: return 7;
            case 8: return 6;
            case 9: return 5;
            case 10: return 4;
            case 11: return 3;
            case 12: return 2;
            case 13: return 1;
            default: return 0;
        }
    }
    public static int getShareByTier(int iTierId) {
        switch(iTierId) {
            case 0:	return 30;
            case 1: return 24;
            case 2: return 18;
            case 3: return 12;
            case 4: return 10;
            case 5: return 9;
            case 6: return 8;
            case 7: return 7;
            case 8: return 6;
            case 9: return 5;
            case 10: return 4;
            case 11: return 3;
            case 12: return 2;
            case 13: return 1;
            default: return 0;
        }
    }
    public static int getItemCount(int iTierId) {
        switch(iTierId) {
            case 0:	return 150;
            case 1: return 120;
            case 2: return 90;
            case 3: return 60;
            case 4: return 45;
            case 5: return 30;
            case 6: return 15;
            case 7: return 10;
            case 8: return 7;
            case 9: return 5;
            case 10: return 4;
            case 11: return 3;
            case 12: return 2;
            case 13: return 1;
            default: return 0;
        }
    }
    public static int getBaseReward(int iTierId) {
        switch(iTierId) {
            case 0:	return 1000;
            case 1: return 800;
            case 2: return 600;
            case 3: return 400;
            case 4: return 300;
            case 5: return 200;
            case 6: return 100;
            case 7: return 50;
            case 8: return 30;
            case 9: return 25;
            case 10: return 20;
            case 11: return 15;
            case 12: return 10;
            case 13: return 5;
            default: return 0;
        }
    }
    public static int getDefaultReward(int iTierId) {
        return RankingRewardCalc.getBaseReward(iTierId);
    }
    /**
     * Card type 14 pays from the same table as type 6 through this alias.
     */
    public static int getFallbackReward(int iTierId) {
        return RankingRewardCalc.getRewardCount(iTierId);
    }
    public static int getTierBonus(int iTierId) {
        switch(iTierId) {
            case 0:	return 100;
            case 1: return 80;
            case 2: return 60;
            case 3: return 40;
            case 4: return 30;
            case 5: return 20;
            case 6: return 10;
            case 7: return 8;
            case 8: return 6;
            case 9: return 5;
            case 10: return 4;
            case 11: return 3;
            case 12: return 2;
            case 13: return 1;
            default: return 0;
        }
    }
    /**
     * Card type 16 pays from the same table as type 11 through this alias.
     */
    public static int getRankBonus(int iTierId) {
        return RankingRewardCalc.getTierBonus(iTierId);
    }
    // ---------- end data table ----------- //

    public static int getRankLimit (int iTierId) {
        // For tiers 0 to 5 this is the highest rank in the band, and for tiers 6 to 12 it is the
        // largest rate allowed. Tier 13 returns first in findTier on its minimum, so its 0 here is
        // never compared.
        switch(iTierId) {
            case 0:	return 1;
            case 1: return 2;
            case 2: return 3;
            case 3: return 10;
            case 4: return 50;
            case 5: return 100;
            case 6: return 20;
            case 7: return 30;
            case 8: return 50;
            case 9: return 60;
            case 10: return 70;
            case 11: return 80;
            case 12: return 90;
            default: return 0;
        }
    }

    public static int rollCardType() {
        int iRand = RandomUtils.nextIntInRange(1, 6);

        return iRand;
    }

    /**
     * Lower rank bound for tiers 0 to 5. For tier 13 the nonzero value only marks it as the
     * catch-all in findTier, and the 0 returned for other tiers sends findTier to the rate test.
     */
    public static int getRangeMin (int iTierId) {
        switch(iTierId) {
            case 0:	return 1;
            case 1: return 2;
            case 2: return 3;
            case 3: return 4;
            case 4: return 11;
            case 5: return 51;
            case 13: return 90;
            default: return 0;
        }
    }

}
