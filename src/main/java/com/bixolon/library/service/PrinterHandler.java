/*
 * Turns raw printer events and byte replies into messages for the activity's handler.
 * handleMessage receives events from the service. On each read it first strips a leading four-byte
 * auto status block, using checkAutoStatusBack. Whatever is left goes to dispatchMessage. There,
 * mCurrentProcess selects how the reply is parsed and whether a follow-up command is sent through
 * mServiceManager. Some requests take two or three replies: status, font setup, and print speed or
 * density changes. They advance mCurrentProcess step by step until it returns to PROCESS_NONE.
 */
package com.bixolon.library.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bixolon.library.property.CodePageManager;
import com.bixolon.library.property.PropertyManager;
import com.bixolon.library.BixolonPrinter;
import com.bixolon.library.utilitiy.Command;
import com.bixolon.library.utilitiy.Utility;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

public class PrinterHandler extends Handler {
	// Debugging
	private static final String TAG = "PrinterHandler";

	private static final boolean D = false;

	private Context mContext;

	private Handler mActivityHandler;

	private ServiceManager mServiceManager;

	/**
	 * Holds status bits between the PROCESS_GET_STATUS1 and PROCESS_GET_STATUS2 replies. It starts
	 * at 0 because it is an int field and is cleared back to 0 after each report.
	 */
	private int mStatus;

	/**
	 * Decides which case of dispatchMessage parses the next reply. A value with no matching case
	 * falls to default, so the reply is dropped.
	 */
	private int mCurrentProcess;

	/**
	 * The baseline auto status block. Its byte at index 3, 0x0F, is the marker checkAutoStatusBack
	 * looks for.
	 */
	private final byte[] NORMAL_STATUS = new byte[] { 0x14, 0x00, 0x00, 0x0f };

	/**
	 * The last auto status block seen. A status message goes out only when an incoming block
	 * differs from it.
	 */
	private byte[] mAutoStatusBack = new byte[4];

	/**
	 * Handler() without a looper binds to the calling thread's Looper. Copying NORMAL_STATUS in
	 * makes a first block equal to it produce no message.
	 */
	public PrinterHandler(ServiceManager serviceManager, Context context,
			Handler activityHandler) {
		mServiceManager = serviceManager;
		mContext = context;
		mActivityHandler = activityHandler;
		mCurrentProcess = BixolonPrinter.PROCESS_NONE;
		for (int i = 0; i < mAutoStatusBack.length; ++i) {
			mAutoStatusBack[i] = NORMAL_STATUS[i];
		}
	}

	/**
	 * Same setup, but messages are handled on the given looper's thread instead of the caller's.
	 */
	public PrinterHandler(ServiceManager serviceManager, Context context,
			Handler activityHandler, Looper looper) {
		super(looper);
		mServiceManager = serviceManager;
		mContext = context;
		mActivityHandler = activityHandler;
		mCurrentProcess = BixolonPrinter.PROCESS_NONE;
		for (int i = 0; i < mAutoStatusBack.length; ++i) {
			mAutoStatusBack[i] = NORMAL_STATUS[i];
		}
	}

	public int getCurrentProcess() {
		return mCurrentProcess;
	}

	/**
	 * The value set here is what dispatchMessage switches on for the next reply that is not an
	 * auto status block.
	 */
	public void setCurrentProcess(int currentProcess) {
		mCurrentProcess = currentProcess;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case BixolonPrinter.MESSAGE_STATE_CHANGE:
			// STATE_CONNECTED is held back until the printer model is read. PROCESS_CONNECTED in
			// dispatchMessage then forwards it.
			if (msg.arg1 == BixolonPrinter.STATE_CONNECTED) {
				// get printer model
				mServiceManager.executeCommand(
						BixolonPrinter.PROCESS_CONNECTED,
						Command.PRINTER_ID_PRINTER_MODEL);
			} else {
				// Every state other than STATE_CONNECTED passes straight through with the same
				// arg1 and arg2.
				mActivityHandler.obtainMessage(msg.what, msg.arg1, msg.arg2)
						.sendToTarget();
				
			}
			break;
		case BixolonPrinter.MESSAGE_READ:
			byte[] readBuf = (byte[]) msg.obj;
			// The auto status block must come off first. Otherwise its bytes would be read as the
			// reply header, for example the 0x5F or 0x37 checks in dispatchMessage.
			byte[] rest = checkAutoStatusBack(readBuf);
			// A read that held only an auto status block answers no pending query.
			if (rest.length > 0)
				dispatchMessage(rest);
			break;
		case BixolonPrinter.MESSAGE_WRITE:
			// Only a pending PROCESS_UPDATE_FIRMWARE turns this event into a completion message.
			if (mCurrentProcess == BixolonPrinter.PROCESS_UPDATE_FIRMWARE) {
				mCurrentProcess = BixolonPrinter.PROCESS_NONE;
				// The completion message uses PROCESS_UPDATE_FIRMWARE as arg1 so the activity can
				// tell it apart from the NV image MESSAGE_WRITE replies.
				mActivityHandler.obtainMessage(BixolonPrinter.MESSAGE_WRITE, BixolonPrinter.PROCESS_UPDATE_FIRMWARE, -1).sendToTarget();
			}
			break;
		case BixolonPrinter.MESSAGE_DEVICE_NAME: {
			String connectedDeviceName = msg.getData().getString(BixolonPrinter.DEVICE_NAME);
			// obtainMessage on this handler only supplies a Message. sendMessage on
			// mActivityHandler sets that handler as the target, so the device name reaches the
			// activity in a new Bundle.
			Message deviceNameMsg = obtainMessage(BixolonPrinter.MESSAGE_DEVICE_NAME);
			Bundle bundle = new Bundle();
			bundle.putString(BixolonPrinter.DEVICE_NAME, connectedDeviceName);
			deviceNameMsg.setData(bundle);
			mActivityHandler.sendMessage(deviceNameMsg);
			break;
		}
		case BixolonPrinter.MESSAGE_TOAST: {
			String toast = msg.getData().getString(BixolonPrinter.TOAST);
			Message toastMsg = obtainMessage(BixolonPrinter.MESSAGE_TOAST);
			Bundle bundle = new Bundle();
			bundle.putString(BixolonPrinter.TOAST, toast);
			toastMsg.setData(bundle);
			mActivityHandler.sendMessage(toastMsg);
			break;
		}
		case BixolonPrinter.MESSAGE_DEVICE_SET:
			// msg.obj is forwarded as the same object reference, not copied.
			mActivityHandler.obtainMessage(BixolonPrinter.MESSAGE_DEVICE_SET, msg.obj).sendToTarget();
			break;
		default:
			break;
		}
	}

	/**
	 * A reply of four or more bytes whose fourth byte is 0x0F is treated as an auto status block.
	 * Worked example: {0x28,0x00,0x00,0x0F,0x5F} gives byte 0 bits 0x08 and 0x20, so the result is
	 * OFF_LINE|COVER_OPEN, and {0x5F} is returned as the rest. Shorter or unmarked buffers,
	 * including empty ones, come back unchanged.
	 */
	private byte[] checkAutoStatusBack(byte[] readBuf) {
		byte[] rest;
		if (readBuf.length >= 4 && readBuf[3] == 0x0F) {
			byte[] autoStatusBack = Arrays.copyOfRange(readBuf, 0, 4);
			if (!Arrays.equals(autoStatusBack, mAutoStatusBack)) {
				// The block is stored before decoding, so a repeat of the same block is ignored. A
				// change back to NORMAL_STATUS is stored too, but none of the tested bits is set
				// in 0x14, 0x00, 0x00, so nothing is sent.
				mAutoStatusBack = autoStatusBack;
				int status = 0x00;
				if ((mAutoStatusBack[0] & 0x08) == 0x08) {
					status |= BixolonPrinter.AUTO_STATUS_OFF_LINE;
				}
				if ((mAutoStatusBack[0] & 0x20) == 0x20) {
					status |= BixolonPrinter.AUTO_STATUS_COVER_OPEN;
				}
				if ((mAutoStatusBack[0] & 0x40) == 0x40) {
					status |= BixolonPrinter.AUTO_STATUS_PAPER_FED;
				}
				if ((mAutoStatusBack[1] & 0x20) == 0x20) {
					status |= BixolonPrinter.AUTO_STATUS_UNRECOVERABLE_ERROR;
				}
				if ((mAutoStatusBack[1] & 0x40) == 0x40) {
					status |= BixolonPrinter.AUTO_STATUS_AUTO_RECOVERABLE_ERROR;
				}
				// Both bits of 0x0C must be set. A value of 0x04 alone does not report NO_PAPER.
				if ((mAutoStatusBack[2] & 0x0C) == 0x0C) {
					status |= BixolonPrinter.AUTO_STATUS_NO_PAPER;
				}
				if (status != 0) {
					mActivityHandler.obtainMessage(BixolonPrinter.MESSAGE_READ, BixolonPrinter.PROCESS_AUTO_STATUS_BACK, status).sendToTarget();						
				}
			}
			// When the buffer is exactly four bytes, rest is empty and handleMessage skips
			// dispatch.
			rest = Arrays.copyOfRange(readBuf, 4, readBuf.length);
		} else {
			rest = readBuf;
		}
		return rest;
	}

	/**
	 * This is a state machine keyed by mCurrentProcess. Each reply either ends the request by
	 * resetting it to PROCESS_NONE or sends the next query and moves to the next step. If a case leaves the
	 * value unchanged, the next reply is handled by the same case again.
	 */
	public void dispatchMessage(byte[] message) {
		// Cases read fixed indexes such as message[2] or message[10] without checking the length.
		// Each reply is expected to be long enough for the case that handles it.
		switch (mCurrentProcess) {
		case BixolonPrinter.PROCESS_RESPONSE:
			mCurrentProcess = BixolonPrinter.PROCESS_NONE;
			mActivityHandler
					.obtainMessage(BixolonPrinter.MESSAGE_PRINT_COMPLETE).sendToTarget();
			break;
		// Each set bit of message[0] ORs one flag into mStatus. For example, 0x44 adds COVER_OPEN
		// and ERROR_OCCURRED.
		case BixolonPrinter.PROCESS_GET_STATUS1:
			if ((message[0] & 0x04) == 0x04) {
				mStatus = mStatus | BixolonPrinter.STATUS_COVER_OPEN;
			}
			if ((message[0] & 0x08) == 0x08) {
				mStatus = mStatus | BixolonPrinter.STATUS_PAPER_FED;
			}
			if ((message[0] & 0x20) == 0x20) {
				mStatus = mStatus | BixolonPrinter.STATUS_PRINTING_STOPPED;
			}
			if ((message[0] & 0x40) == 0x40) {
				mStatus = mStatus | BixolonPrinter.STATUS_ERROR_OCCURRED;
			}
			// mStatus collects bits across this reply and the PROCESS_GET_STATUS2 reply. It is only reported
			// and cleared in that case.
			mCurrentProcess = BixolonPrinter.PROCESS_GET_STATUS2;
			// The new process value is passed to executeCommand, so the second status query goes
			// out before this case returns.
			mServiceManager.executeCommand(mCurrentProcess, 0);
			break;
		case BixolonPrinter.PROCESS_GET_STATUS2:
			// Near-end takes precedence because of the else-if. For example, 0x6C matches 0x0C, so
			// PAPER_NOT_PRESENT is not added even though 0x60 is also set.
			if ((message[0] & 0x0C) == 0x0C) {
				mStatus = mStatus | BixolonPrinter.STATUS_PAPER_NEAR_END;
			} else if ((message[0] & 0x60) == 0x60) {
				mStatus = mStatus | BixolonPrinter.STATUS_PAPER_NOT_PRESENT;
			}
			mCurrentProcess = BixolonPrinter.PROCESS_NONE;
			mActivityHandler
					.obtainMessage(BixolonPrinter.MESSAGE_READ, BixolonPrinter.PROCESS_GET_STATUS, mStatus).sendToTarget();
			mStatus = 0;
			break;
		case BixolonPrinter.PROCESS_GET_PRINTER_ID:
			// The ID is the text after a 0x5F header byte, up to the first zero byte.
			// {0x5F,'A','B',0} becomes "AB", because trim also drops the trailing zero chars that
			// data was padded with. If the header does not match, nothing is sent, but the request
			// still ends.
			if (message[0] == 0x5F) {
				byte[] data = new byte[message.length - 1];
				int count = 1;
				while (count < message.length && message[count] != '\0') {
					data[count - 1] = message[count];
					count++;
				}
				String printerId = new String(data);
				printerId = printerId.trim();
				mActivityHandler
						.obtainMessage(BixolonPrinter.MESSAGE_READ, BixolonPrinter.PROCESS_GET_PRINTER_ID, -1, printerId)
						.sendToTarget();
			}
			mCurrentProcess = BixolonPrinter.PROCESS_NONE;
			break;
		case BixolonPrinter.PROCESS_GET_TPH_THEMISTOR_STATUS:
			// Only bit 0x04 of message[0] is tested. Every other value reports STATUS_NORMAL.
			int thermistorStatus = BixolonPrinter.STATUS_NORMAL;
			if ((message[0] & 0x04) == 0x04) {
				thermistorStatus = BixolonPrinter.STATUS_TPH_OVER_HEATING;
			}
			mCurrentProcess = BixolonPrinter.PROCESS_NONE;
			mActivityHandler
					.obtainMessage(BixolonPrinter.MESSAGE_READ, BixolonPrinter.PROCESS_GET_TPH_THEMISTOR_STATUS, thermistorStatus).sendToTarget();
			break;
		case BixolonPrinter.PROCESS_GET_POWER_MODE:
			int powerMode = BixolonPrinter.STATUS_NORMAL;
			if ((message[0] & 0x40) == 0x40) {
				powerMode = BixolonPrinter.STATUS_SMPS_MODE;
			}
			mCurrentProcess = BixolonPrinter.PROCESS_NONE;
			mActivityHandler
					.obtainMessage(BixolonPrinter.MESSAGE_READ, BixolonPrinter.PROCESS_GET_POWER_MODE, powerMode).sendToTarget();
			break;
		case BixolonPrinter.PROCESS_EXECUTE_DIRECT_IO:
			mCurrentProcess = BixolonPrinter.PROCESS_NONE;
			// The activity gets the whole reply array as obj, minus any auto status block already
			// stripped.
			mActivityHandler.obtainMessage(BixolonPrinter.MESSAGE_READ, BixolonPrinter.PROCESS_EXECUTE_DIRECT_IO, -1, message).sendToTarget();
			break;
		case BixolonPrinter.PROCESS_GET_NV_IMAGE_KEY_CODES:
			// If the header does not match, mCurrentProcess stays and the next reply is checked
			// again.
			if (message[0] == 0x37 && message[1] == 0x72 && message[2] == 0x40) {
				mCurrentProcess = BixolonPrinter.PROCESS_NONE;
				// This one-byte command is sent only once the header has matched, before the key
				// codes are parsed.
				mServiceManager.executeCommand(new byte[] { 0x06 }, false);
				// key codes arrive as pairs of ASCII digits until a zero byte
				ArrayList<Integer> keyCodeList = new ArrayList<Integer>();
				int i;
				// Each key code is two ASCII digits, read in pairs from index 3.
				// {…,'0','7','1','2',0} yields 7 and 12. An odd trailing byte is skipped by the i
				// + 1 bound.
				for (i = 3; i + 1 < message.length && message[i] != 0; i += 2) {
					keyCodeList.add(Integer.valueOf((message[i] - '0') * 10 + (message[i + 1] - '0')));
				}
				Message keyCodeMsg = mActivityHandler.obtainMessage(BixolonPrinter.MESSAGE_READ, BixolonPrinter.PROCESS_GET_NV_IMAGE_KEY_CODES, -1);
				// With no key codes, the message is sent without a Bundle, so the activity must
				// handle missing NV_IMAGE_KEY_CODES data.
				if (keyCodeList.size() > 0) {
					int[] keyCodes = new int[keyCodeList.size()];
					for (i = 0; i < keyCodes.length; i++) {
						keyCodes[i] = keyCodeList.get(i).intValue();
					}
					Arrays.sort(keyCodes);
					Bundle bundle = new Bundle();
					bundle.putIntArray(BixolonPrinter.NV_IMAGE_KEY_CODES, keyCodes);
					keyCodeMsg.setData(bundle);
				}
				mActivityHandler.sendMessage(keyCodeMsg);
			}
			break;
		case BixolonPrinter.PROCESS_DEFINE_NV_IMAGE:
			mCurrentProcess = BixolonPrinter.PROCESS_NONE;
			mActivityHandler.obtainMessage(BixolonPrinter.MESSAGE_WRITE, BixolonPrinter.PROCESS_DEFINE_NV_IMAGE, -1).sendToTarget();
			break;
		case BixolonPrinter.PROCESS_REMOVE_NV_IMAGE:
			mCurrentProcess = BixolonPrinter.PROCESS_NONE;
			mActivityHandler.obtainMessage(BixolonPrinter.MESSAGE_WRITE, BixolonPrinter.PROCESS_REMOVE_NV_IMAGE, -1).sendToTarget();
			break;
		case BixolonPrinter.PROCESS_CONNECTED:
			// The whole reply, trimmed, becomes the model string. Only after that is the
			// STATE_CONNECTED that handleMessage withheld sent on.
			mServiceManager.setPrinterModel(new String(message).trim());
			mCurrentProcess = BixolonPrinter.PROCESS_NONE;
			mActivityHandler.obtainMessage(BixolonPrinter.MESSAGE_STATE_CHANGE,
					BixolonPrinter.STATE_CONNECTED, -1).sendToTarget();
			break;
		case BixolonPrinter.PROCESS_SET_SINGLE_BYTE_FONT:
			mCurrentProcess = BixolonPrinter.PROCESS_NONE;
			// Only a 0x37 0x20 0x00 reply continues the setup. Any other reply ends the request
			// with no message to the activity, because the state was already reset.
			if (message[0] == 0x37 && message[1] == 0x20 && message[2] == 0x00) {
				int size = Command.MEMORY_SWITCH_SETTING_FUNCTION3.length +
						Command.CODE_PAGE_437_USA.length +
						Command.MEMORY_SWITCH_SETTING_FUNCTION3.length +
						Command.SINGLE_BYTE_FONT.length +
						Command.ENABLE_PRINTER.length +
						Command.MEMORY_SWITCH_SETTING_FUNCTION2.length;
				// The buffer is sized as the sum of the listed pieces and filled in the same
				// order. The order of the puts is the order the printer receives them in one
				// write.
				ByteBuffer buffer = ByteBuffer.allocate(size);
				buffer.put(Command.MEMORY_SWITCH_SETTING_FUNCTION3);
				buffer.put(CodePageManager.getCodePageCommand(mServiceManager.getCodePage(), false));
				buffer.put(Command.MEMORY_SWITCH_SETTING_FUNCTION3);
				buffer.put(Command.SINGLE_BYTE_FONT);
				buffer.put(Command.ENABLE_PRINTER);
				buffer.put(Command.MEMORY_SWITCH_SETTING_FUNCTION2);
				mServiceManager.executeCommand(buffer.array(), false);
				// The state moves to GET_SINGLE_BYTE_FONT before the query is sent, so the query's
				// reply is parsed by the next case.
				mCurrentProcess = BixolonPrinter.PROCESS_GET_SINGLE_BYTE_FONT;
				mServiceManager.executeCommand(mCurrentProcess, 0);
			}
			break;
		case BixolonPrinter.PROCESS_GET_SINGLE_BYTE_FONT:
			mCurrentProcess = BixolonPrinter.PROCESS_NONE;
			// The code page field is the eight bytes at indexes 2 to 9, and a zero must follow at
			// index 10. The reply therefore needs at least 11 bytes.
			if (message[0] == 0x37 && message[1] == 0x21 && message[10] == 0x00) {
				ByteBuffer byteBuffer = ByteBuffer.allocate(8);
				byteBuffer.put(message, 2, 8);
				String codePage = CodePageManager.getSingleByteCodePageName(byteBuffer
						.array());
				// The result is reported as a MESSAGE_WRITE for PROCESS_SET_SINGLE_BYTE_FONT,
				// since it completes the set request that started this chain.
				mActivityHandler.obtainMessage(
						BixolonPrinter.MESSAGE_WRITE, BixolonPrinter.PROCESS_SET_SINGLE_BYTE_FONT, -1, codePage).sendToTarget();
			}
			break;
		case BixolonPrinter.PROCESS_SET_DOUBLE_BYTE_FONT:
			mCurrentProcess = BixolonPrinter.PROCESS_NONE;
			if (message[0] == 0x37 && message[1] == 0x20 && message[2] == 0x00) {
				int size = Command.MEMORY_SWITCH_SETTING_FUNCTION3.length +
						Command.DOUBLE_BYTE_FONT.length +
						Command.MEMORY_SWITCH_SETTING_FUNCTION3.length +
						Command.KS5601.length +
						Command.ENABLE_PRINTER.length +
						Command.MEMORY_SWITCH_SETTING_FUNCTION2.length;
				ByteBuffer buffer = ByteBuffer.allocate(size);
				buffer.put(Command.MEMORY_SWITCH_SETTING_FUNCTION3);
				buffer.put(Command.DOUBLE_BYTE_FONT);
				buffer.put(Command.MEMORY_SWITCH_SETTING_FUNCTION3);
				// Here the code page command is built with true, where the single-byte path passes
				// false.
				buffer.put(CodePageManager.getCodePageCommand(mServiceManager.getCodePage(), true));
				buffer.put(Command.ENABLE_PRINTER);
				buffer.put(Command.MEMORY_SWITCH_SETTING_FUNCTION2);
				mServiceManager.executeCommand(buffer.array(), false);
				// Font binaries are sent only for the four double-byte fonts. Any other code page skips
				// the download.
				switch (mServiceManager.getCodePage()) {
				case BixolonPrinter.DOUBLE_BYTE_FONT_KS5601:
					mServiceManager.executeCommand(Utility
							.getBinary(mContext, "kor.bin"), false);
					break;
				case BixolonPrinter.DOUBLE_BYTE_FONT_BIG5:
					mServiceManager.executeCommand(Utility
							.getBinary(mContext, "big5.bin"), false);
					break;
				case BixolonPrinter.DOUBLE_BYTE_FONT_GB2312:
					mServiceManager.executeCommand(Utility
							.getBinary(mContext, "gb2312.bin"), false);
					break;
				case BixolonPrinter.DOUBLE_BYTE_FONT_SHIFT_JIS:
					mServiceManager.executeCommand(Utility
							.getBinary(mContext, "jap.bin"), false);
					break;
				}
				// The binary, if any, is written before the GET query, so the query is sent after
				// the download.
				mCurrentProcess = BixolonPrinter.PROCESS_GET_DOUBLE_BYTE_FONT;
				mServiceManager.executeCommand(mCurrentProcess, 0);
			}
			break;
		case BixolonPrinter.PROCESS_GET_DOUBLE_BYTE_FONT:
			// Unlike PROCESS_GET_PRINTER_ID, the state is reset only when the 0x5F header matches.
			// Other replies leave this case waiting.
			if (message[0] == 0x5F) {
				mCurrentProcess = BixolonPrinter.PROCESS_NONE;
				byte[] data = new byte[message.length - 1];
				int count = 1;
				while (count < message.length && message[count] != '\0') {
					data[count - 1] = message[count];
					count++;
				}
				String codePage = new String(data);
				codePage = codePage.trim();
				mActivityHandler.obtainMessage(
						BixolonPrinter.MESSAGE_WRITE, BixolonPrinter.PROCESS_SET_DOUBLE_BYTE_FONT, -1, codePage).sendToTarget();
			}
			break;
		case BixolonPrinter.PROCESS_GET_PRINT_SPEED:
			if (message[0] == 0x37 && message[1] == 0x21 && message[10] == 0x00) {
				ByteBuffer byteBuffer = ByteBuffer.allocate(8);
				byteBuffer.put(message, 2, 8);
				mActivityHandler.obtainMessage(
						BixolonPrinter.MESSAGE_READ, BixolonPrinter.PROCESS_GET_PRINT_SPEED, PropertyManager.getSpeed(byteBuffer
								.array())).sendToTarget();
			}
			// The request ends even when the header check fails. In that case no speed is
			// reported.
			mCurrentProcess = BixolonPrinter.PROCESS_NONE;
			break;
		case BixolonPrinter.PROCESS_GET_PRINT_DENSITY:
			if (message[0] == 0x37 && message[1] == 0x21 && message[10] == 0x00) {
				ByteBuffer byteBuffer = ByteBuffer.allocate(8);
				byteBuffer.put(message, 2, 8);
				mActivityHandler.obtainMessage(
						BixolonPrinter.MESSAGE_READ, BixolonPrinter.PROCESS_GET_PRINT_DENSITY, PropertyManager.getDensity(byteBuffer
								.array())).sendToTarget();
			}
			mCurrentProcess = BixolonPrinter.PROCESS_NONE;
			break;
		case BixolonPrinter.PROCESS_SET_PRINT_DENSITY:
			if (message[0] == 0x37 && message[1] == 0x21 && message[10] == 0x00) {
				ByteBuffer byteBuffer = ByteBuffer.allocate(8);
				// This is the first of two replies. The speed is stored, FUNCTION1 is sent, and
				// the state stays until the 0x37 0x20 0x00 reply arrives.
				byteBuffer.put(message, 2, 8);
				// This stores what getSpeed decodes, and the value is then used with
				// getPrintDensity when the memory switch is rebuilt in the second step.
				mServiceManager.setPrintSpeed(PropertyManager.getSpeed(byteBuffer
						.array()));
				mServiceManager.executeCommand(
						Command.MEMORY_SWITCH_SETTING_FUNCTION1, false);
			} else if (message[0] == 0x37 && message[1] == 0x20
					&& message[2] == 0x00) {
				// The buffer has room for FUNCTION3 followed by nine bytes of the memory switch
				// value, built from the currently stored speed and density.
				ByteBuffer buffer = ByteBuffer.allocate(Command.MEMORY_SWITCH_SETTING_FUNCTION3.length + 9);
				buffer.put(Command.MEMORY_SWITCH_SETTING_FUNCTION3);
				buffer.put(PropertyManager.getMemorySwitch(
									1,
									mServiceManager.getPrintSpeed(),
									mServiceManager.getPrintDensity()));
				mServiceManager.executeCommand(buffer.array(), false);
				mCurrentProcess = BixolonPrinter.PROCESS_NONE;
			}
			break;
		case BixolonPrinter.PROCESS_SET_PRINT_SPEED:
			if (message[0] == 0x37 && message[1] == 0x21 && message[10] == 0x00) {
				ByteBuffer byteBuffer = ByteBuffer.allocate(8);
				// Same two-step sequence as PROCESS_SET_PRINT_DENSITY, but it stores density instead of speed.
				byteBuffer.put(message, 2, 8);
				// The decoded density is stored through setPrintDenstiy before FUNCTION1 is sent.
				// The second reply then rebuilds the switch from both stored values.
				mServiceManager.setPrintDenstiy(PropertyManager.getDensity(byteBuffer
						.array()));
				mServiceManager.executeCommand(
						Command.MEMORY_SWITCH_SETTING_FUNCTION1, false);
			} else if (message[0] == 0x37 && message[1] == 0x20
					&& message[2] == 0x00) {
				ByteBuffer buffer = ByteBuffer.allocate(Command.MEMORY_SWITCH_SETTING_FUNCTION3.length + 9);
				buffer.put(Command.MEMORY_SWITCH_SETTING_FUNCTION3);
				buffer
						.put(PropertyManager.getMemorySwitch(
								1, mServiceManager
										.getPrintSpeed(), mServiceManager
										.getPrintDensity()));
				mServiceManager.executeCommand(buffer.array(), false);
				mCurrentProcess = BixolonPrinter.PROCESS_NONE;
			}
			break;
		default:
			break;
		}
	}
}
