package com.bixolon.library.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bixolon.library.property.CodePageManager;
import com.bixolon.library.property.PropertyManager;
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

	private int mStatus;

	private int mCurrentProcess;

	private final byte[] NORMAL_STATUS = new byte[] { 0x14, 0x00, 0x00, 0x0f };

	private byte[] mAutoStatusBack = new byte[4];

	public PrinterHandler(ServiceManager serviceManager, Context context,
			Handler activityHandler) {
		mServiceManager = serviceManager;
		mContext = context;
		mActivityHandler = activityHandler;
		mCurrentProcess = 0;
		for (int i = 0; i < mAutoStatusBack.length; ++i) {
			mAutoStatusBack[i] = NORMAL_STATUS[i];
		}
	}

	public PrinterHandler(ServiceManager serviceManager, Context context,
			Handler activityHandler, Looper looper) {
		super(looper);
		mServiceManager = serviceManager;
		mContext = context;
		mActivityHandler = activityHandler;
		mCurrentProcess = 0;
		for (int i = 0; i < mAutoStatusBack.length; ++i) {
			mAutoStatusBack[i] = NORMAL_STATUS[i];
		}
	}

	public int getCurrentProcess() {
		return mCurrentProcess;
	}

	public void setCurrentProcess(int currentProcess) {
		mCurrentProcess = currentProcess;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// A connection state of 2 is held back until the printer model is read. Case 22 of
			// dispatchMessage then forwards state 2.
			if (msg.arg1 == 2) {
				// get printer model
				mServiceManager.executeCommand(
						22,
						Command.PRINTER_ID_PRINTER_MODEL);
			} else {
				mActivityHandler.obtainMessage(msg.what, msg.arg1, msg.arg2)
						.sendToTarget();
				
			}
			break;
		case 2:
			byte[] readBuf = (byte[]) msg.obj;
			byte[] rest = checkAutoStatusBack(readBuf);
			// A read that held only an auto status block answers no pending query.
			if (rest.length > 0)
				dispatchMessage(rest);
			break;
		case 3:
			final byte[] obj = (byte[]) msg.obj;
			// Only a pending process 21 turns this event into a completion message.
			if (mCurrentProcess == 21) {
				mCurrentProcess = 0;
				mActivityHandler.obtainMessage(3, 21, -1).sendToTarget();
			}
			break;
		case 4: {
			String connectedDeviceName = msg.getData().getString("device_name");
			Message deviceNameMsg = obtainMessage(4);
			Bundle bundle = new Bundle();
			bundle.putString("device_name", connectedDeviceName);
			deviceNameMsg.setData(bundle);
			mActivityHandler.sendMessage(deviceNameMsg);
			break;
		}
		case 5: {
			String toast = msg.getData().getString("toast");
			Message toastMsg = obtainMessage(5);
			Bundle bundle = new Bundle();
			bundle.putString("toast", toast);
			toastMsg.setData(bundle);
			mActivityHandler.sendMessage(toastMsg);
			break;
		}
		case 7:
			mActivityHandler.obtainMessage(7, msg.obj).sendToTarget();
			break;
		default:
			break;
		}
	}

	private byte[] checkAutoStatusBack(byte[] readBuf) {
		byte[] rest;
		// A read that starts with a 4-byte auto status back block (fourth byte 0x0F) has that
		// block stripped, and only the remaining bytes go to dispatchMessage. Reads shorter than 4
		// bytes, or with another fourth byte, pass through unchanged.
		if (readBuf.length >= 4 && readBuf[3] == 0x0F) {
			byte[] autoStatusBack = Arrays.copyOfRange(readBuf, 0, 4);
			// The printer only reports when the block differs from the last one stored. Returning
			// to a block whose mapped bits are all clear updates the stored copy but sends no
			// message.
			if (!Arrays.equals(autoStatusBack, mAutoStatusBack)) {
				mAutoStatusBack = autoStatusBack;
				int status = 0x00;
				if ((mAutoStatusBack[0] & 0x08) == 0x08) {
					status |= 0x08;
				}
				if ((mAutoStatusBack[0] & 0x20) == 0x20) {
					status |= 0x20;
				}
				if ((mAutoStatusBack[0] & 0x40) == 0x40) {
					status |= 0x40;
				}
				// Bits from the second byte are moved to other positions: 0x20 becomes 0x02 and
				// 0x40 becomes 0x04. For example, {0x08, 0x20, 0x00, 0x0F} reports status 0x0A.
				if ((mAutoStatusBack[1] & 0x20) == 0x20) {
					status |= 0x02;
				}
				if ((mAutoStatusBack[1] & 0x40) == 0x40) {
					status |= 0x04;
				}
				// Both bits of 0x0C must be set; a single bit is ignored.
				if ((mAutoStatusBack[2] & 0x0C) == 0x0C) {
					status |= 0x0C;
				}
				if (status != 0) {
					mActivityHandler.obtainMessage(2, 6, status).sendToTarget();						
				}
			}
			rest = Arrays.copyOfRange(readBuf, 4, readBuf.length);
		} else {
			rest = readBuf;
		}
		return rest;
	}

	/**
	 * This is a state machine keyed by mCurrentProcess. Each reply either ends the request by
	 * resetting it to 0 or sends the next query and moves to the next step. If a case leaves the
	 * value unchanged, the next reply is handled by the same case again.
	 */
	public void dispatchMessage(byte[] message) {
		switch (mCurrentProcess) {
		case 1:
			mCurrentProcess = 0;
			mActivityHandler
					.obtainMessage(8).sendToTarget();
			break;
		case 3:
			if ((message[0] & 0x04) == 0x04) {
				mStatus = mStatus | 0x04;
			}
			if ((message[0] & 0x08) == 0x08) {
				mStatus = mStatus | 0x08;
			}
			if ((message[0] & 0x20) == 0x20) {
				mStatus = mStatus | 0x20;
			}
			if ((message[0] & 0x40) == 0x40) {
				mStatus = mStatus | 0x40;
			}
			// mStatus collects bits across this reply and the step-4 reply. It is only reported
			// and cleared in case 4.
			mCurrentProcess = 4;
			mServiceManager.executeCommand(mCurrentProcess, 0);
			break;
		case 4:
			// These two masks are exclusive: when both are set, only 0x0C is added.
			if ((message[0] & 0x0C) == 0x0C) {
				mStatus = mStatus | 0x0C;
			} else if ((message[0] & 0x60) == 0x60) {
				mStatus = mStatus | 0x60;
			}
			mCurrentProcess = 0;
			mActivityHandler
					.obtainMessage(2, 2, mStatus).sendToTarget();
			mStatus = 0;
			break;
		case 5:
			if (message[0] == 0x5F) {
				// The array is one byte shorter than the reply and zero-filled. Bytes after the
				// first NUL stay zero, and trim() removes them because it strips characters at or
				// below a space. For example, 5F 31 2E 30 00 gives "1.0".
				byte[] data = new byte[message.length - 1];
				int count = 1;
				while (count < message.length && message[count] != '\0') {
					data[count - 1] = message[count];
					count++;
				}
				String firmwareVersion = new String(data);
				firmwareVersion = firmwareVersion.trim();
				mActivityHandler
						.obtainMessage(2, 5, -1, firmwareVersion)
						.sendToTarget();
			}
			mCurrentProcess = 0;
			break;
		case 7:
			int autoCutting = 0;
			if ((message[0] & 0x04) == 0x04) {
				autoCutting = 4;
			}
			mCurrentProcess = 0;
			mActivityHandler
					.obtainMessage(2, 7, autoCutting).sendToTarget();
			break;
		case 8:
			int connectKick = 0;
			if ((message[0] & 0x40) == 0x40) {
				connectKick = 64;
			}
			mCurrentProcess = 0;
			mActivityHandler
					.obtainMessage(2, 8, connectKick).sendToTarget();
			break;
		case 9:
			mCurrentProcess = 0;
			mActivityHandler.obtainMessage(2, 9, -1, message).sendToTarget();
			break;
		case 18:
			// If the header does not match, mCurrentProcess stays 18 and the next reply is checked
			// again.
			if (message[0] == 0x37 && message[1] == 0x72 && message[2] == 0x40) {
				mCurrentProcess = 0;
				mServiceManager.executeCommand(new byte[] { 0x06 }, false);
				// key codes arrive as pairs of ASCII digits until a zero byte
				ArrayList<Integer> keyCodeList = new ArrayList<Integer>();
				int i;
				// Each key code is two ASCII digits, so '3','2' gives 32. A trailing odd byte is
				// ignored.
				for (i = 3; i + 1 < message.length && message[i] != 0; i += 2) {
					keyCodeList.add(Integer.valueOf((message[i] - '0') * 10 + (message[i + 1] - '0')));
				}
				Message keyCodeMsg = mActivityHandler.obtainMessage(2, 18, -1);
				// The bundle is attached only when at least one code was read, so receivers must
				// allow the data to be missing.
				if (keyCodeList.size() > 0) {
					int[] keyCodes = new int[keyCodeList.size()];
					for (i = 0; i < keyCodes.length; i++) {
						keyCodes[i] = keyCodeList.get(i).intValue();
					}
					Arrays.sort(keyCodes);
					Bundle bundle = new Bundle();
					bundle.putIntArray("nv_image_key_codes", keyCodes);
					keyCodeMsg.setData(bundle);
				}
				mActivityHandler.sendMessage(keyCodeMsg);
			}
			break;
		case 19:
			mCurrentProcess = 0;
			mActivityHandler.obtainMessage(3, 19, -1).sendToTarget();
			break;
		case 20:
			mCurrentProcess = 0;
			mActivityHandler.obtainMessage(3, 20, -1).sendToTarget();
			break;
		case 22:
			// The whole reply, trimmed, is taken as the model name.
			mServiceManager.setPrinterModel(new String(message).trim());
			mCurrentProcess = 0;
			mActivityHandler.obtainMessage(1,
					2, -1).sendToTarget();
			break;
		case 10:
			mCurrentProcess = 0;
			// mCurrentProcess is cleared before the check, so a reply that does not match ends the
			// request instead of waiting.
			if (message[0] == 0x37 && message[1] == 0x20 && message[2] == 0x00) {
				int size = Command.MEMORY_SWITCH_SETTING_FUNCTION3.length +
						Command.CODE_PAGE_437_USA.length +
						Command.MEMORY_SWITCH_SETTING_FUNCTION3.length +
						Command.SINGLE_BYTE_FONT.length +
						Command.ENABLE_PRINTER.length +
						Command.MEMORY_SWITCH_SETTING_FUNCTION2.length;
				ByteBuffer buffer = ByteBuffer.allocate(size);
				buffer.put(Command.MEMORY_SWITCH_SETTING_FUNCTION3);
				buffer.put(CodePageManager.getCodePageCommand(mServiceManager.getCodePage(), false));
				buffer.put(Command.MEMORY_SWITCH_SETTING_FUNCTION3);
				buffer.put(Command.SINGLE_BYTE_FONT);
				buffer.put(Command.ENABLE_PRINTER);
				buffer.put(Command.MEMORY_SWITCH_SETTING_FUNCTION2);
				mServiceManager.executeCommand(buffer.array(), false);
				mCurrentProcess = 12;
				mServiceManager.executeCommand(mCurrentProcess, 0);
			}
			break;
		case 12:
			mCurrentProcess = 0;
			// Bytes 2 to 9 of a 0x37 0x21 reply hold the 8 memory switch values, and byte 10 must
			// be 0.
			if (message[0] == 0x37 && message[1] == 0x21 && message[10] == 0x00) {
				ByteBuffer byteBuffer = ByteBuffer.allocate(8);
				byteBuffer.put(message, 2, 8);
				String codePage = CodePageManager.getSingleByteCodePageName(byteBuffer
						.array());
				mActivityHandler.obtainMessage(
						3, 10, -1, codePage).sendToTarget();
			}
			break;
		case 11:
			mCurrentProcess = 0;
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
				buffer.put(CodePageManager.getCodePageCommand(mServiceManager.getCodePage(), true));
				buffer.put(Command.ENABLE_PRINTER);
				buffer.put(Command.MEMORY_SWITCH_SETTING_FUNCTION2);
				mServiceManager.executeCommand(buffer.array(), false);
				// Font binaries are sent only for code pages 124 to 127. Any other code page skips
				// the download.
				switch (mServiceManager.getCodePage()) {
				case 124:
					mServiceManager.executeCommand(Utility
							.getBinary(mContext, "kor.bin"), false);
					break;
				case 125:
					mServiceManager.executeCommand(Utility
							.getBinary(mContext, "big5.bin"), false);
					break;
				case 126:
					mServiceManager.executeCommand(Utility
							.getBinary(mContext, "gb2312.bin"), false);
					break;
				case 127:
					mServiceManager.executeCommand(Utility
							.getBinary(mContext, "jap.bin"), false);
					break;
				}
				mCurrentProcess = 13;
				mServiceManager.executeCommand(mCurrentProcess, 0);
			}
			break;
		case 13:
			// mCurrentProcess is reset only on a 0x5F reply. Any other reply leaves this step
			// waiting.
			if (message[0] == 0x5F) {
				mCurrentProcess = 0;
				byte[] data = new byte[message.length - 1];
				int count = 1;
				while (count < message.length && message[count] != '\0') {
					data[count - 1] = message[count];
					count++;
				}
				String codePage = new String(data);
				codePage = codePage.trim();
				mActivityHandler.obtainMessage(
						3, 11, -1, codePage).sendToTarget();
			}
			break;
		case 14:
			if (message[0] == 0x37 && message[1] == 0x21 && message[10] == 0x00) {
				ByteBuffer byteBuffer = ByteBuffer.allocate(8);
				byteBuffer.put(message, 2, 8);
				mActivityHandler.obtainMessage(
						2, 14, PropertyManager.getSpeed(byteBuffer
								.array())).sendToTarget();
			}
			mCurrentProcess = 0;
			break;
		case 16:
			if (message[0] == 0x37 && message[1] == 0x21 && message[10] == 0x00) {
				ByteBuffer byteBuffer = ByteBuffer.allocate(8);
				byteBuffer.put(message, 2, 8);
				mActivityHandler.obtainMessage(
						2, 16, PropertyManager.getDensity(byteBuffer
								.array())).sendToTarget();
			}
			mCurrentProcess = 0;
			break;
		case 17:
			if (message[0] == 0x37 && message[1] == 0x21 && message[10] == 0x00) {
				ByteBuffer byteBuffer = ByteBuffer.allocate(8);
				// This is the first of two replies. The speed is stored, FUNCTION1 is sent, and
				// the state stays 17 until the 0x37 0x20 0x00 reply arrives.
				byteBuffer.put(message, 2, 8);
				mServiceManager.setPrintSpeed(PropertyManager.getSpeed(byteBuffer
						.array()));
				mServiceManager.executeCommand(
						Command.MEMORY_SWITCH_SETTING_FUNCTION1, false);
			} else if (message[0] == 0x37 && message[1] == 0x20
					&& message[2] == 0x00) {
				// The buffer has room for exactly 9 switch bytes, so a longer result from
				// getMemorySwitch would overflow it.
				ByteBuffer buffer = ByteBuffer.allocate(Command.MEMORY_SWITCH_SETTING_FUNCTION3.length + 9);
				buffer.put(Command.MEMORY_SWITCH_SETTING_FUNCTION3);
				// Both the stored speed and the stored density are written, so the value not being
				// changed is written back as it was.
				buffer.put(PropertyManager.getMemorySwitch(
									1,
									mServiceManager.getPrintSpeed(),
									mServiceManager.getPrintDensity()));
				mServiceManager.executeCommand(buffer.array(), false);
				mCurrentProcess = 0;
			}
			break;
		case 15:
			if (message[0] == 0x37 && message[1] == 0x21 && message[10] == 0x00) {
				ByteBuffer byteBuffer = ByteBuffer.allocate(8);
				// Same two-step sequence as case 17, but it stores density instead of speed.
				byteBuffer.put(message, 2, 8);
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
				mCurrentProcess = 0;
			}
			break;
		default:
			break;
		}
	}
}
