/*
 * Fills a lookup table from GeneratedMessage.ResponseCode constants to case numbers 1 to 7,
 * indexed by each constant minus one; a slot that is never written stays 0. Each assignment sits
 * in its own try, so a NoSuchFieldError for one constant skips only that entry.
 */
package unnamed;

public final class RequestTypeIndexMap
{
	public static final int[] ordinalMapping;

	// Maps each constant to its case index; constants missing at runtime are skipped.
	static {
		// The table has one slot per ResponseCode value, so each constant used below must lie
		// between 1 and values().length for its slot to exist.
		ordinalMapping = new int[GeneratedMessage.ResponseCode.values().length];
		try
		{
			// For example, if NEW_MUTABLE_INSTANCE were 1, slot 0 would hold case number 1.
			ordinalMapping[GeneratedMessage.ResponseCode.NEW_MUTABLE_INSTANCE - 1] = 1;
		} catch (NoSuchFieldError e)
		{
		}
		try
		{
			ordinalMapping[GeneratedMessage.ResponseCode.NEW_BUILDER - 1] = 2;
		} catch (NoSuchFieldError e)
		{
		}
		try
		{
			ordinalMapping[GeneratedMessage.ResponseCode.BUILD_MESSAGE_INFO - 1] = 3;
		} catch (NoSuchFieldError e)
		{
		}
		try
		{
			ordinalMapping[GeneratedMessage.ResponseCode.GET_DEFAULT_INSTANCE - 1] = 4;
		} catch (NoSuchFieldError e)
		{
		}
		try
		{
			ordinalMapping[GeneratedMessage.ResponseCode.GET_PARSER - 1] = 5;
		} catch (NoSuchFieldError e)
		{
		}
		try
		{
			ordinalMapping[GeneratedMessage.ResponseCode.GET_MEMOIZED_IS_INITIALIZED - 1] = 6;
		} catch (NoSuchFieldError e)
		{
		}
		try
		{
			ordinalMapping[GeneratedMessage.ResponseCode.SET_MEMOIZED_IS_INITIALIZED - 1] = 7;
		} catch (NoSuchFieldError e)
		{
		}
	}
}
