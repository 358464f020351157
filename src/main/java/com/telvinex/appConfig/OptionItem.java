package com.telvinex.appConfig;

/**
 * A player option: the value selected and the values it can take, in order.
 */
public class OptionItem extends BaseItemImpl
{
	int select;
	int[] values;

	public int getSelect()
	{
		return select;
	}

	/**
	 * Moves to the next value, back to the first after the last.
	 */
	public void selectNext()
	{
		for (int i = 0; i < values.length; i++)
			if (values[i] == select)
			{
				select = values[(i + 1) % values.length];
				return;
			}
		select = values[0];
	}
}
