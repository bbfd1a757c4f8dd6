package com.bixolon.library.connectivity.usb;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bixolon.library.BixolonPrinter;

/**
 * This class manages BIXOLON USB printing device connection and data transfer.
 * Use this class to connect to a BIXOLON USB printing device.
 * based on android.hardware.usb.UsbManager 
 */
public class UsbService {
	
	private static final boolean D = false;
	private static final String TAG = "UsbService";
	
	/**
	 * findUsbInterface matches an interface only when class, subclass and protocol all equal these
	 * values.
	 */
	private static final int PRINTER_INTERFACE_CLASS = UsbConstants.USB_CLASS_PRINTER;
	private static final int PRINTER_INTERFACE_SUBCLASS = 1;
	private static final int PRINTER_INTERFACE_PROTOCOL = 2;
	
	private Context mContext;
	private UsbManager mManager;
	private Handler mHandler;
	
	private UsbDevice mDevice;
	private UsbDeviceConnection mDeviceConnection;
	private UsbInterface mInterface;
	
	private PrinterDevice mPrinterDevice;
	
	/**
	 * Constructor. Prepares a new USB device.
	 * 
	 * @param context The UI context.
	 * @param handler A Handler to send messages back to the UI.
	 */
	public UsbService(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
		
		mManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
	}
	
	/**
	 * Start the Usb service. Specifically start printerDevice to begin communication.
	 */
	public void start() {
	    UsbInterface intf;
	    // Devices are tried in the manager's order, stopping at the first one that opens and
	    // claims. A device with no matching interface gets a null intf, which only tears down the
	    // current connection.
	    for (UsbDevice device : mManager.getDeviceList().values()) {
	        intf = findUsbInterface(device);
	        if (setUsbInterface(device, intf)) {
	            // Open succeeded
	            break;
	        }
	    }
	}
	
	/**
	 * Stop the Usb service. Specifically stop printerDevice.
	 */
	public void stop() {
		// Null arguments close the current connection and stop the printer thread without opening
		// another.
		setUsbInterface(null, null);
		mHandler.obtainMessage(BixolonPrinter.MESSAGE_STATE_CHANGE, BixolonPrinter.STATE_NONE, -1).sendToTarget();
	}
	
    /**
     * The text goes to the handler as the message object, not to Log.
     */
    void log(String s) {
        Message m = Message.obtain(mHandler, BixolonPrinter.MESSAGE_LOG);
        m.obj = s;
        mHandler.sendMessage(m);
    }
    
    private boolean setUsbInterface(UsbDevice device, UsbInterface intf) {
        // Any held connection is released and closed first, so at most one device is open at a
        // time.
        if (mDeviceConnection != null) {
            if (mInterface != null) {
                mDeviceConnection.releaseInterface(mInterface);
                mInterface = null;
            }
            mDeviceConnection.close();
            mDevice = null;
            mDeviceConnection = null;
        }

        if (device != null && intf != null) {
            UsbDeviceConnection connection = mManager.openDevice(device);
            if (connection != null) {
                log("open succeeded");
                // With force set to true, a kernel driver bound to the interface is detached so it
                // can be claimed.
                if (connection.claimInterface(intf, true)) {
                    mDevice = device;
                    mDeviceConnection = connection;
                    mInterface = intf;
                    // This throws IllegalArgumentException out of start() if the interface lacks a
                    // bulk IN or OUT endpoint.
                    mPrinterDevice = new PrinterDevice(mDeviceConnection, intf, mHandler);
                    
                    log("call start");
                    
                    // Update the name of device connected
           		 	Message msg = mHandler.obtainMessage(BixolonPrinter.MESSAGE_DEVICE_NAME);
       		    	Bundle bundle = new Bundle();
       		    	
		            // The receiver gets nine newline-separated fields in this fixed order, with
		            // the serial last.
		            String device_info =
		            		mDevice.getDeviceClass() + "\n" +
		                    mDevice.getDeviceId() + "\n" +
		            		mDevice.getDeviceName() + "\n" +
		            		mDevice.getDeviceProtocol() + "\n" +
		            		mDevice.getDeviceSubclass() + "\n" +
		            		mDevice.getInterfaceCount() + "\n" +
		                    mDevice.getProductId() + "\n" +
		            		mDevice.getVendorId() + "\n" +
		                    mDeviceConnection.getSerial();

		    		bundle.putString(BixolonPrinter.DEVICE_NAME, device_info);
		    		msg.setData(bundle);
             		mHandler.sendMessage(msg);
                    
                    // The reader thread starts only after the device details are queued to the
                    // handler.
                    mPrinterDevice.start();
                    return true;
                } else {
                	log("claim interface failed");
                    connectionFailed();
                    connection.close();
                }
            } else {
            	log("open failed");
                connectionFailed();
            }
        }
        // This is reached only on failure or teardown, since a successful open returns above. The
        // printer thread is therefore stopped whenever no connection remains.
        if (mDeviceConnection == null && mPrinterDevice != null) {
            mPrinterDevice.stop();
            mPrinterDevice = null;
        }
        return false; 
    }
    
    /**
     * Returns the first interface matching all three printer codes, or null if none does.
     */
    private static UsbInterface findUsbInterface(UsbDevice device) {
        UsbInterface intf;
        int count = device.getInterfaceCount();
        for (int i = 0; i < count; i++) {
            intf = device.getInterface(i);
            if (intf.getInterfaceClass() == PRINTER_INTERFACE_CLASS && 
	            intf.getInterfaceSubclass() == PRINTER_INTERFACE_SUBCLASS &&
	            intf.getInterfaceProtocol() == PRINTER_INTERFACE_PROTOCOL) {
                return intf;
            }
        }
        return null;
    }
    
    /**
     * Indicate that the connection attempt failed and notify the UI Activity.
     */
    private void connectionFailed() {
        // Send a failure message back to the Activity   		
   		 	Message msg = mHandler.obtainMessage(BixolonPrinter.MESSAGE_TOAST);
		    Bundle bundle = new Bundle();
		    bundle.putString(BixolonPrinter.TOAST, "Unable to connect device");
		    msg.setData(bundle);
   		 	mHandler.sendMessage(msg);
    }
    
	/**
	 * Use this to send data to the printer.
	 *  
	 * @param out Data to be sent to printer.
	 */
	public void write(byte[] out) {
		
		mPrinterDevice.write(out);
	}
}
