package com.bixolon.library.property;

import com.bixolon.library.charset.Windows1258;
import com.bixolon.library.utilitiy.Command;

import java.nio.charset.Charset;

/**
 * Maps the printer code page numbers to Java charsets, memory switch values and names.
 */
public class CodePageManager
{
	private static final int[] CODE_PAGES = {
		0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x10, 0x11, 0x12, 0x13, 0x15, 0x16, 0x17, 0x18, 0x19,
		0x1A, 0x1B, 0x1C, 0x1D, 0x1E, 0x1F, 0x21, 0x22, 0x23, 0x24, 0x25, 0x26, 0x27, 0x28, 0x29,
		0x2A, 0x2F, 0x7C, 0x7D, 0x7E, 0x7F };

	private static final String[] NAMES = {
		"437 USA", "Katakana", "850 Multilingual", "860 Portuguese", "863 Canadian French", "865 Nordic",
		"1252 Latin1", "866 Cyrillic2", "852 Latin2", "858 Euro", "862 Hebrew DOS code", "864 Arabic",
		"Thai42", "1253 Greek", "1254 Turkish", "1257 Baltic", "Farsi", "1251 Cyrillic", "737 Greek",
		"775 Baltic", "437 Thai14", "1255 Hebrew new code", "Thai11", "Thai18", "855 Cyrillic",
		"857 Turkish", "928 Greek", "Thai16", "1256 Arabic", "1258 Vietnam", "Khmer Cambodia",
		"1250 Czech", "KS5601", "BIG5", "GB2312", "Shift-JIS" };

	/** Java charset names; null means the table of the library's own charset class. */
	private static final String[] CHARSETS = {
		"IBM437", "JIS_X0201", "IBM850", "IBM860", "IBM863", "IBM865",
		"windows-1252", "IBM866", "IBM852", "IBM00858", "IBM862", "IBM864",
		"TIS-620", "windows-1253", "windows-1254", "windows-1257", "ISO-8859-1", "windows-1251", "x-IBM737",
		"IBM775", "TIS-620", "windows-1255", "TIS-620", "TIS-620", "IBM855",
		"IBM857", "ISO-8859-7", "TIS-620", "windows-1256", null, "ISO-8859-1",
		"windows-1250", "EUC-KR", "Big5", "GB2312", "Shift_JIS" };

	private static int indexOf(int codePage)
	{
		for (int i = 0; i < CODE_PAGES.length; i++)
		{
			if (CODE_PAGES[i] == codePage) return i;
		}
		return -1;
	}

	/**
	 * Encodes text in the charset of the code page. An unknown code page, or a charset the
	 * platform lacks, encodes as ISO-8859-1.
	 */
	public static byte[] getBytes(String text, int codePage)
	{
		int index = indexOf(codePage);
		Charset charset;
		if (index >= 0 && CHARSETS[index] == null) charset = new Windows1258();
		else if (index >= 0 && Charset.isSupported(CHARSETS[index])) charset = Charset.forName(CHARSETS[index]);
		else charset = Charset.forName("ISO-8859-1");
		return text.getBytes(charset);
	}

	/**
	 * Memory switch value selecting the code page: switch 2 for single byte code pages, switch 4
	 * for double byte fonts, with the code page number in bits 8 to 1.
	 */
	public static byte[] getCodePageCommand(int codePage, boolean doubleByte)
	{
		byte[] command = (doubleByte ? Command.KS5601 : Command.CODE_PAGE_437_USA).clone();
		for (int i = 0; i < 8; i++)
		{
			command[1 + i] = (byte) ('0' + ((codePage >> (7 - i)) & 1));
		}
		return command;
	}

	/**
	 * Name of the code page held in the 8 memory switch bytes (bits 8 to 1), or "Unknown".
	 */
	public static String getSingleByteCodePageName(byte[] memorySwitch)
	{
		int codePage = 0;
		for (int i = 0; i < 8; i++)
		{
			codePage = (codePage << 1) | (memorySwitch[i] == '1' ? 1 : 0);
		}
		int index = indexOf(codePage);
		return index >= 0 ? NAMES[index] : "Unknown";
	}
}
