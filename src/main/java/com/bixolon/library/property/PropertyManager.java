package com.bixolon.library.property;

/**
 * Reads and builds memory switch 1: print speed in bits 5-4 and print density in bits 3-1. The
 * 8-byte values hold bits 8 to 1 in that order as '0' or '1'.
 */
public class PropertyManager
{
	private static int getBits(byte[] memorySwitch, int highBit, int lowBit)
	{
		int value = 0;
		for (int bit = highBit; bit >= lowBit; bit--)
		{
			value = (value << 1) | (memorySwitch[8 - bit] == '1' ? 1 : 0);
		}
		return value;
	}

	public static int getSpeed(byte[] memorySwitch)
	{
		return getBits(memorySwitch, 5, 4);
	}

	public static int getDensity(byte[] memorySwitch)
	{
		return getBits(memorySwitch, 3, 1);
	}

	/**
	 * Switch number followed by bits 8 to 1: bits 8-6 unchanged ('2'), then speed and density.
	 */
	public static byte[] getMemorySwitch(int number, int speed, int density)
	{
		byte[] value = { (byte) number, '2', '2', '2', 0, 0, 0, 0, 0 };
		for (int bit = 5; bit >= 1; bit--)
		{
			int set = bit >= 4 ? (speed >> (bit - 4)) & 1 : (density >> (bit - 1)) & 1;
			value[9 - bit] = (byte) ('0' + set);
		}
		return value;
	}
}
