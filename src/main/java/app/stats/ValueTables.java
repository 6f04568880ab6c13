/*
 * Maps an integer type code to a value, a weight and a tier through fixed switch tables; for codes
 * 23 to 28 the value also depends on a depth. scaledValue takes the raw number from baseValue and
 * scales it by group: codes 1 to 7 and 29 pass through unchanged, codes 23 to 28 are multiplied by
 * 7, and the rest by 0.7. A code missing from the tables gets 0 from every method.
 */
package app.stats;

public class ValueTables {
	
	public static int scaledValue(int type, int depth)
	{
		
		float result = baseValue(type, depth);
    	
    	if (type == 7 || type == 29 || type == 1 || type == 2 || type == 3 || type == 4
                || type == 5 || type == 6)
        {
            return (int)result;
        }
    	
    	else if (type == 23 || type == 24 || type == 25 || type == 26 || type == 27 || type == 28)
    	{
    		// Multiplying by 0.7 and then by 10 gives a factor of 7: type 23 at depth 2 has a base
    		// of 900 and returns 6300.
    		return (int)(result * 0.7f * 10f);
    	}
        // The remaining codes are cut to 70% and truncated, so type 8 turns 1000 into 700.
        return (int)(result * 0.7f);
	}
	
	private static int baseValue(int type, int depth)
	{
		switch(type)
		{
		case 1:
		case 2:
            return 5;
		case 3:
		case 4:
		case 5:
		case 6:
			return 3000;
		case 7:
            return 1;
        case 8:
            return 1000;
        case 9:
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
        case 15:
        case 16:
            return 2000;
        case 17:
        case 18:
        	return 3000;
        case 19:
            return 2000;
        case 20:
            return 4000;
        case 21:
            return 5000;
        case 22:
            return 3000;
		case 23:
			// unmatched depths fall through to the following tables
			switch(depth) {
			case 0: return 300;
			case 1: return 600;
			case 2: return 900;
			case 3: return 1200;
			case 4: return 1500;
			case 5: return 1800;
			case 6: return 2100;
			default: break;
			}
		case 24:
			switch(depth) {
			case 0: return 300;
			case 1: return 600;
			case 2: return 900;
			case 3: return 1200;
			case 4: return 1500;
			case 5: return 1800;
			case 6: return 2100;
			default: break;
			}
		case 25:
			switch(depth) {
			case 0: return 300;
			case 1: return 600;
			case 2: return 900;
			case 3: return 1200;
			case 4: return 1500;
			case 5: return 1800;
			case 6: return 2100;
			case 7: return 2400;
			case 8: return 2700;
			case 9: return 3000;
			default: break;
			}
		case 26:
			switch(depth) {
			case 0: return 300;
			case 1: return 600;
			case 2: return 1200;
			case 3: return 2400;
			default: break;
			}
		case 27:
			switch(depth) {
			case 0: return 300;
			case 1: return 600;
			case 2: return 900;
			case 3: return 1200;
			case 4: return 1500;
			case 5: return 1800;
			case 6: return 2100;
			case 7: return 2400;
			case 8: return 2700;
			case 9: return 3000;
			default: break;
			}
		case 28:
			switch(depth) {
			case 0: return 300;
			case 1: return 600;
			case 2: return 1200;
			case 3: return 2400;
			case 4: return 3000;
			case 5: return 6000;
			default: break;
			}
			// Reached by any depth that matches none of the tables from the chosen type onward,
			// such as type 23 at depth 10 or type 28 at depth 6.
			return 1;
		case 29:
			return 1;
		}
		// Only codes with no case above get here.
		return 0;
	}
	
	public static int weightOf(int type)
	{
		// Codes 1 and 2 weigh 2, code 7 weighs 6, code 29 weighs 18, every other code from 3 to 28
		// weighs 3, and anything else weighs 0.
		switch(type)
		{
		case 29:
			return 18;
		case 7:
			return 6;
		case 3:
		case 4:
		case 5:
		case 6:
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
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
		case 26:
		case 27:
		case 28:
			return 3;
		case 1:
		case 2:
            return 2;
		}
		
		return 0;
	}
	
	public static int tierOf(int type)
	{
		// Tier 1 holds codes 1 to 6, tier 2 holds codes 7 to 22 and 29, and tier 3 holds the
		// depth-based codes 23 to 28; any other code gives 0.
		switch(type)
		{
		case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
            return 1;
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
		case 21:
		case 22:
		case 29:
			return 2;
		case 23:
		case 24:
		case 25:
		case 26:
		case 27:
		case 28:
            return 3;
		}
		return 0;
	}
}
