package com.bixolon.library.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bixolon.library.BixolonPrinter;
import com.bixolon.library.connectivity.ConnectivityManager;
import com.bixolon.library.utilitiy.Command;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * <PRE>
 * Provides the functions to communicate between the app and the
 * connected printers.
 * </PRE>
 *
 */
public class ServiceManager
{
	
	/**
	 * Stays 0 until setPrinterModel finds a known name. getMaxWidth maps 0 to the 2-inch width,
	 * and PROCESS_SET_DOUBLE_BYTE_FONT in executeCommand treats it as an unsupported model.
	 */
	private int mPrinterModel;
	private Context mContext;
	private int mCodePage;
	private int mPrintSpeed;
	private int mPrintDensity;
	
	/**
	 * Internal model IDs that getMaxWidth and PROCESS_SET_DOUBLE_BYTE_FONT in executeCommand switch on. They must stay
	 * distinct, because each is a case label.
	 */
	static final int SPP_R200 = 200;
	static final int SPP_R300 = 300;
	static final int SRP_350 = 350;
	static final int SRP_352 = 352;
	static final int SPP_R400 = 400;
	static final int BPP_100 = 100;
	static final int SRP_330 = 330;
	static final int SRP_F310 = 310;
	static final int SRP_F312 = 312;
	
	/**
	 * Maximum image widths returned by getMaxWidth, one per paper class.
	 */
	static final int MAX_WIDTH_2INCH  = 384;
	static final int MAX_WIDTH_3INCH  = 512;
	static final int MAX_WIDTH_3INCH_203 = 576;
	static final int MAX_WIDTH_4INCH = 832;
	
	private PrinterHandler mPrinterHandler;
	private ConnectivityManager mConnectivityManager;

	public ServiceManager(Context context, Handler uiHandler, Looper looper)
	{
		super();
		mContext = context;
		// A null looper selects the PrinterHandler constructor without a looper.
		if(looper == null) mPrinterHandler = new PrinterHandler(this, mContext, uiHandler);
		else mPrinterHandler = new PrinterHandler(this, mContext, uiHandler, looper);
		// Created after mPrinterHandler because the connectivity manager is given that handler.
		mConnectivityManager = new ConnectivityManager(mContext, mPrinterHandler);
	}
	
	/**
	 * Try to connect with the printer specified by the address.
	 * @param address	address of the printer
	 */
	public void connect(String address)
	{
		mConnectivityManager.connect(address);
	}
	
	/**
	 * Try to connect with the printer specified by the address.
	 * @param address	address of the printer
	 * @param port		port of the printer
	 * @param timeout	timeout
	 */
	public void connect(String address, int port, int timeout)
	{
		mConnectivityManager.connect(address, port, timeout);
	}
	
	public void connect()
	{
		mConnectivityManager.connect();
	}
		
	/**
	 * Destroy the connection with the printer.
	 */
	public void disconnect()
	{
		// Clears the current process before the link is closed.
		mPrinterHandler.setCurrentProcess(BixolonPrinter.PROCESS_NONE);
		mConnectivityManager.disconnect();
	}
	
	/**
	 * Search for Bluetooth printers.
	 */
	public void findBluetoothPrinters()
	{
		mConnectivityManager.findBluetoothPrinters();
	}
	
	/**
	 * Checks are substring matches and the first hit wins. A name matching none leaves the
	 * previous model in place. A null name throws NullPointerException.
	 */
	void setPrinterModel(String modelName)
	{
		if(modelName.indexOf("SPP-R200") >= 0) mPrinterModel = SPP_R200;
		else if(modelName.indexOf("SPP-R300") >= 0) mPrinterModel = SPP_R300;
		else if(modelName.indexOf("SPP-R400") >= 0) mPrinterModel = SPP_R400;
		else if(modelName.indexOf("BPP-100") >= 0) mPrinterModel = BPP_100;
		else if(modelName.indexOf("SRP-350") >= 0) mPrinterModel = SRP_350;
		else if(modelName.indexOf("SRP-352") >= 0)  mPrinterModel = SRP_352;
		else if(modelName.indexOf("SRP-F310") >= 0) mPrinterModel = SRP_F310;
		else if(modelName.indexOf("SRP-F312") >= 0) mPrinterModel = SRP_F312;
		else if(modelName.indexOf("SRP-330") >= 0) mPrinterModel = SRP_330;
	}
	
	/**
	 * Retrieve the maximum width of image.
	 */
	public int getMaxWidth()
	{
		// SPP_R200, BPP_100, an unset model and any unmatched model all get the 2-inch width.
		int width = MAX_WIDTH_2INCH;
		switch(mPrinterModel)
		{
		case SRP_350:
		case SRP_330:
		case SRP_F310:
			width = MAX_WIDTH_3INCH;
			break;
		case SPP_R300:
		case SRP_F312:
		case SRP_352:
			width = MAX_WIDTH_3INCH_203;
			break;
		case SPP_R400: 
			width = MAX_WIDTH_4INCH;
			break;
		default: 
			width = MAX_WIDTH_2INCH;
			break;
		}
		return width;
	}
	
	/**
	 * Get code page of the connected printer.
	 */
	public int getCodePage()
	{
		return mCodePage;
	}
	
	/**
	 * Set code page of the connected printer.
	 */
	public void setCodePage(int codePage)
	{
		mCodePage = codePage;
	}
	
	/**
	 * Get the print speed of the printer.
	 */
	int getPrintSpeed()
	{
		return mPrintSpeed;
	}
	
	/**
	 * Set the print speed of the printer.
	 */
	void setPrintSpeed(int printSpeed)
	{
		mPrintSpeed = printSpeed;
	}
	
	/**
	 * Get the print density of the printer.
	 */
	int getPrintDensity()
	{
		return mPrintDensity;
	}
	
	/**
	 * Set the print density of the printer.
	 */
	void setPrintDenstiy(int printDenstiy)
	{
		mPrintDensity = printDenstiy;
	}
	
	/**
	 * Execute the command to the printer connected.
	 */
	public void executeCommand(byte[] buffer, boolean isIssuePrinterID)
	{
		// Compared by content, so any buffer equal to INITIALIZATION resets the process
		// before it is sent.
		if(Arrays.equals(buffer, Command.INITIALIZATION)) 
			mPrinterHandler.setCurrentProcess(BixolonPrinter.PROCESS_NONE);
		
		mConnectivityManager.write(buffer);
		// The manufacturer ID request follows the buffer, with PROCESS_RESPONSE set so the reply can be
		// matched to it.
		if(isIssuePrinterID == true)
		{
			mPrinterHandler.setCurrentProcess(BixolonPrinter.PROCESS_RESPONSE);
			mConnectivityManager.write(Command.PRINTER_ID_MANUFACTURER);
		}
	}
	
	/**
	 * Execute the command to the printer connected.
	 */
	public void executeCommand(int command, byte[] parameter)
	{
		// The command number becomes the current process before anything is written. Unlisted
		// numbers send nothing.
		switch(command)
		{
		case BixolonPrinter.PROCESS_EXECUTE_DIRECT_IO:
			mPrinterHandler.setCurrentProcess(command);
			mConnectivityManager.write(parameter);
			break;
		case BixolonPrinter.PROCESS_DEFINE_NV_IMAGE:
			mPrinterHandler.setCurrentProcess(command);
			mConnectivityManager.write(parameter);
			mConnectivityManager.write(Command.PRINTER_ID_MANUFACTURER);
			break;
		case BixolonPrinter.PROCESS_REMOVE_NV_IMAGE:
			mPrinterHandler.setCurrentProcess(command);
			mConnectivityManager.write(parameter);
			mConnectivityManager.write(Command.PRINTER_ID_MANUFACTURER);
			break;
		case BixolonPrinter.PROCESS_UPDATE_FIRMWARE: 
			// the parameter holds the name of a file in the app's external files directory
			File file = new File(mContext.getExternalFilesDir(null), new String(parameter));
			FileInputStream fileInputStream = null;
			
			try {
				fileInputStream = new FileInputStream(file);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				return;
			}
			int fileSize = 0;
			
			try {
				// The whole file is read in one call, sized by available(). A failure here or in
				// the read sends nothing.
				fileSize = fileInputStream.available();
			} catch (IOException e) {
				e.printStackTrace();
				break;
			}
			byte[] fileBuffer = new byte[fileSize];
			
			try {
				fileInputStream.read(fileBuffer);
			} catch (IOException e) {
				e.printStackTrace();
				break;
			} finally {
				try {
					fileInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			mConnectivityManager.write(fileBuffer);
			// Unlike the other cases, the process is set only after the file bytes are written.
			mPrinterHandler.setCurrentProcess(BixolonPrinter.PROCESS_UPDATE_FIRMWARE);
			break;
		case BixolonPrinter.PROCESS_CONNECTED:
			mPrinterHandler.setCurrentProcess(command);
			mConnectivityManager.write(parameter);
			break;
		}
	}
	
	/**
	 * Execute the command to the printer connected.
	 */
	public void executeCommand(int command, int parameter)
	{
		ByteBuffer byteBuffer = null;
		switch(command)
		{
		
		case BixolonPrinter.PROCESS_GET_STATUS1:
			mPrinterHandler.setCurrentProcess(command);
			mConnectivityManager.write(Command.REAL_TIME_OFF_LINE_STATUS);
			break;
		case BixolonPrinter.PROCESS_GET_STATUS2:
			mPrinterHandler.setCurrentProcess(command);
			mConnectivityManager.write(Command.REAL_TIME_PAPER_ROLL_SENSOR_STATUS);
			break;
		case BixolonPrinter.PROCESS_GET_TPH_THEMISTOR_STATUS:
		case BixolonPrinter.PROCESS_GET_POWER_MODE: 
			mPrinterHandler.setCurrentProcess(command);
			mConnectivityManager.write(Command.REAL_TIME_TPH_POWER_STATUS);
			break;
		case BixolonPrinter.PROCESS_GET_PRINTER_ID:
			// This buffer starts zero-filled with the model-ID length. An unlisted parameter sends
			// it as is.
			int length = Command.PRINTER_ID_MODEL_ID.length;
			byteBuffer = ByteBuffer.allocate(length);
			switch(parameter)
			{
			case BixolonPrinter.PRINTER_ID_MODEL_ID:
				byteBuffer = ByteBuffer.wrap(Command.PRINTER_ID_MODEL_ID);
				break;
			case BixolonPrinter.PRINTER_ID_TYPE_ID:
				byteBuffer = ByteBuffer.wrap(Command.PRINTER_ID_TYPE_ID);
				break;
			case BixolonPrinter.PRINTER_ID_FIRMWARE_VERSION:
				byteBuffer = ByteBuffer.wrap(Command.PRINTER_ID_FIRMWARE_VERSION);
				break;
			case BixolonPrinter.PRINTER_ID_MANUFACTURER:
				byteBuffer = ByteBuffer.wrap(Command.PRINTER_ID_MANUFACTURER);
				break;
			case BixolonPrinter.PRINTER_ID_PRINTER_MODEL:
				byteBuffer = ByteBuffer.wrap(Command.PRINTER_ID_PRINTER_MODEL);
				break;
			case BixolonPrinter.PRINTER_ID_CODE_PAGE:
				byteBuffer = ByteBuffer.wrap(Command.PRINTER_ID_CODE_PAGE);
				break;
			case BixolonPrinter.PRINTER_ID_FEATURE_ID:
				byteBuffer = ByteBuffer.wrap(Command.PRINTER_ID_FEATURE_ID);
				break;
			}
			mPrinterHandler.setCurrentProcess(command);
			mConnectivityManager.write(byteBuffer.array());
			break;
		case BixolonPrinter.PROCESS_SET_SINGLE_BYTE_FONT:
			// The code page is stored locally before the request is written. PROCESS_SET_DOUBLE_BYTE_FONT does the same
			// only for the listed models.
			mCodePage = parameter;
			mPrinterHandler.setCurrentProcess(command);
			mConnectivityManager.write(Command.MEMORY_SWITCH_SETTING_FUNCTION1);
			break;
		case BixolonPrinter.PROCESS_SET_DOUBLE_BYTE_FONT:
			switch(mPrinterModel)
			{
			// Only these models update the code page and send the request. Others send nothing.
			case SRP_350: case SRP_352:
			case SRP_330: case BPP_100:
				mCodePage = parameter;
				mPrinterHandler.setCurrentProcess(command);
				mConnectivityManager.write(Command.MEMORY_SWITCH_SETTING_FUNCTION1);
			default:
				break;
			}
			break;
		case BixolonPrinter.PROCESS_GET_DOUBLE_BYTE_FONT:
			mPrinterHandler.setCurrentProcess(command);
			mConnectivityManager.write(Command.PRINTER_ID_CODE_PAGE);
			break;
		// The print density and speed cases all send FUNCTION4 followed by 0x01, and
		// PROCESS_GET_SINGLE_BYTE_FONT sends it followed by 0x02. Only PROCESS_SET_PRINT_DENSITY stores
		// density and only PROCESS_SET_PRINT_SPEED stores speed. For a FUNCTION4 of n bytes, the buffer
		// holds n+1 bytes with the selector last.
		case BixolonPrinter.PROCESS_SET_PRINT_DENSITY:
			mPrintDensity = parameter;
			length = Command.MEMORY_SWITCH_SETTING_FUNCTION4.length + 1;
			byteBuffer = ByteBuffer.allocate(length);
			
			byteBuffer.put(Command.MEMORY_SWITCH_SETTING_FUNCTION4);
			byteBuffer.put((byte) 0x01);
			
			mPrinterHandler.setCurrentProcess(command);
			mConnectivityManager.write(byteBuffer.array());
			break;
		case BixolonPrinter.PROCESS_SET_PRINT_SPEED:
			length = Command.MEMORY_SWITCH_SETTING_FUNCTION4.length + 1;
			byteBuffer = ByteBuffer.allocate(length);
			
			byteBuffer.put(Command.MEMORY_SWITCH_SETTING_FUNCTION4);
			byteBuffer.put((byte) 0x01);
			mPrintSpeed = parameter;
			
			mPrinterHandler.setCurrentProcess(command);
			mConnectivityManager.write(byteBuffer.array());
			break;
		case BixolonPrinter.PROCESS_GET_PRINT_SPEED:
			length = Command.MEMORY_SWITCH_SETTING_FUNCTION4.length + 1;
			byteBuffer = ByteBuffer.allocate(length);
			
			byteBuffer.put(Command.MEMORY_SWITCH_SETTING_FUNCTION4);
			byteBuffer.put((byte) 0x01);
			
			mPrinterHandler.setCurrentProcess(command);
			mConnectivityManager.write(byteBuffer.array());
			break;
		case BixolonPrinter.PROCESS_GET_PRINT_DENSITY:
			length = Command.MEMORY_SWITCH_SETTING_FUNCTION4.length + 1;
			byteBuffer = ByteBuffer.allocate(length);
			
			byteBuffer.put(Command.MEMORY_SWITCH_SETTING_FUNCTION4);
			byteBuffer.put((byte) 0x01);
			
			mPrinterHandler.setCurrentProcess(command);
			mConnectivityManager.write(byteBuffer.array());
			break;
		case BixolonPrinter.PROCESS_GET_SINGLE_BYTE_FONT:
			length = Command.MEMORY_SWITCH_SETTING_FUNCTION4.length + 1;
			byteBuffer = ByteBuffer.allocate(length);
		
			byteBuffer.put(Command.MEMORY_SWITCH_SETTING_FUNCTION4);
			byteBuffer.put((byte) 0x02);
			
			mPrinterHandler.setCurrentProcess(command);
			mConnectivityManager.write(byteBuffer.array());
			break;
		case BixolonPrinter.PROCESS_GET_NV_IMAGE_KEY_CODES:
			mPrinterHandler.setCurrentProcess(command);
			mConnectivityManager.write(Command.NV_IMAGE_KEY_CODE_LIST);
			break;				
		}
	}
}
