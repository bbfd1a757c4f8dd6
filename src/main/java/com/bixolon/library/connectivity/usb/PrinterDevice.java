/*
 * Wraps one claimed USB printer interface. The constructor picks its bulk OUT and IN endpoints.
 * start launches a background reader and posts STATE_CONNECTED, write pushes bytes out in blocking
 * bulk transfers, and stop raises a flag that the reader checks between reads. Setting that flag
 * takes the same WaiterThread lock as a write, so it waits for a write in progress. Received
 * bytes, completed writes and state changes reach the caller only as messages on the constructor's
 * Handler.
 */
package com.bixolon.library.connectivity.usb;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbRequest;
import android.os.Handler;
import android.util.Log;

import com.bixolon.library.BixolonPrinter;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class PrinterDevice {
	
	private static final boolean D = false;
	private static final String TAG = "PrinterDevice";
	
	private final UsbDeviceConnection mDeviceConnection;
	private final UsbEndpoint mEndpointOut;
	private final UsbEndpoint mEndpointIn;
	
	private Handler mHandler;
	
	private final WaiterThread mWaiterThread = new WaiterThread();
	
	PrinterDevice(UsbDeviceConnection deviceConnection, UsbInterface iface, Handler handler) {
		
		mDeviceConnection = deviceConnection;
		mHandler = handler;
		
		UsbEndpoint epOut = null;
		UsbEndpoint epIn = null;
		
		// Only bulk endpoints count; if the interface has several in one direction, the last one
		// found is kept.
		for (int i = 0; i < iface.getEndpointCount(); i++) {
			UsbEndpoint ep = iface.getEndpoint(i);
			if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
				if (ep.getDirection() == UsbConstants.USB_DIR_OUT) {
					epOut = ep;
				} else {
					epIn = ep;
				}
			}
		}
		// Both directions are required, so an interface lacking either is rejected before the
		// endpoint fields are set.
		if (epOut == null || epIn == null) {
			throw new IllegalArgumentException("not all endpoints found");
		}
		
		mEndpointOut = epOut;
		mEndpointIn = epIn;
	}
	
	void start() {
		mWaiterThread.start();
		mHandler.obtainMessage(BixolonPrinter.MESSAGE_STATE_CHANGE, BixolonPrinter.STATE_CONNECTED, -1).sendToTarget();
	}
	
	void stop() {
		synchronized (mWaiterThread) {
			mWaiterThread.mStop = true;
		}
	}
	
	void write(byte[] out) {
		if(mWaiterThread.mStop)
			return;
		mWaiterThread.sendCommand(out);
	}

	private class WaiterThread extends Thread {
		
		static final int MAX_PAYLOAD = 4096;
		static final int TIMEOUT = 0 /* 0: unlimited */;
		
		boolean mStop;
		
		/**
		 * Each pass sends whatever earlier passes left unsent, so a short transfer of 4000 of
		 * 10000 bytes is followed by one of the remaining 6000. A -1 result ends the loop, and
		 * MESSAGE_WRITE carries the original array only when every byte went out.
		 */
		void sendCommand(byte []buffer) {
			synchronized(this) {
				if (mDeviceConnection == null)
					return;
				int transferred = 0;
				int length = 0;
				while (length < buffer.length) {
					int lengthToSend = buffer.length - length;
					ByteBuffer bufferToSend = ByteBuffer.allocate(lengthToSend);
					bufferToSend.put(buffer, length, lengthToSend);
					transferred = mDeviceConnection.bulkTransfer(
							mEndpointOut, 
							bufferToSend.array(), 
							bufferToSend.capacity(), 
							TIMEOUT);
					if (transferred == -1)
						break;
					length += transferred;
				}
				if (length == buffer.length) {
					mHandler.obtainMessage(BixolonPrinter.MESSAGE_WRITE, -1, -1, buffer).sendToTarget();	
				}
			}
		}
		
		@Override
		public void run() {
			ByteBuffer buffer = ByteBuffer.allocate(MAX_PAYLOAD);
			UsbRequest request = new UsbRequest();
			request.initialize(mDeviceConnection, mEndpointIn);
			// The stop flag is read only before each read is queued, and requestWait blocks, so a
			// stop takes effect only after the pending read completes or fails.
			while (true) {
				synchronized (this) {
					if (mStop) {
						break;
					}
				}
				request.queue(buffer, MAX_PAYLOAD);
				if (mDeviceConnection.requestWait() == request) {
					// The position holds the count received. Those bytes are posted in an array of
					// their own, since the next queued read refills this buffer.
					mHandler.obtainMessage(BixolonPrinter.MESSAGE_READ, buffer.position(), -1, Arrays.copyOf(buffer.array(), buffer.position())).sendToTarget();
				} else {
					Log.e(TAG, "request wait failed, exiting");
					break;
				}
				
				try {
					Thread.sleep(100);
				} catch(InterruptedException ex) {
					ex.printStackTrace();
				}
			}
		}
	}
}
