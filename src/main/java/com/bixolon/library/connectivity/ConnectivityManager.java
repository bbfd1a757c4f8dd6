/*
 * Routes printer output to one of three transports, Bluetooth, Wi-Fi or USB, and reports
 * availability problems and paired-device results to the caller's handler as Messages. Each
 * connect overload creates its service on first use, reuses it on later calls, starts it and
 * records the transport in mConnectivity. write and disconnect both switch on that one field, so
 * bytes go to whichever transport was recorded last. disconnect stops only that transport before
 * resetting the field to CONNECT_NONE. Every service this class creates receives the same handler.
 */
package com.bixolon.library.connectivity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bixolon.library.BixolonPrinter;
import com.bixolon.library.connectivity.bluetooth.BluetoothService;
import com.bixolon.library.connectivity.usb.UsbService;
import com.bixolon.library.connectivity.wifi.WiFiService;
import com.bixolon.library.service.PrinterHandler;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;


public class ConnectivityManager {
    private static final String TAG = "ConnectivityManager";
    private static final boolean D = false;
    
    private Context              mContext;
    private Handler              mHandler;
    /**
     * Selects which service write and disconnect act on. A connect overload sets it only after its
     * service passes that overload's checks, and disconnect resets it.
     */
    private Connectivity         mConnectivity;

    /**
     * Fetched again from getDefaultAdapter on every Bluetooth connect and discovery call.
     * connectDevice reads it without fetching, so it depends on connect having set it first.
     */
    private BluetoothAdapter     mBluetoothAdapter = null;
    /**
     * Each service is created the first time it is needed and kept for the life of this manager,
     * so later connects reuse the same instance and whatever state it holds.
     */
    private BluetoothService     mBluetoothService = null;
    private WiFiService          mWifiService      = null;
    private UsbService           mUsbService       = null;

    
    public ConnectivityManager(Context context, PrinterHandler handler) {
        
    	this.mContext       = context;
        this.mHandler       = handler;
        this.mConnectivity 	= Connectivity.CONNECT_NONE;
    }

    
    /**
     * Opens a Bluetooth link; a null address selects paired devices by address prefix instead. It
     * proceeds only while the service state is STATE_NONE, so a call during an open session is ignored.
     */
    public void connect(String address){
    	this.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        
    	if (this.mBluetoothAdapter == null) {           
            // MESSAGE_TOAST carries its text under the TOAST key of the data bundle;
            // findBluetoothPrinters sends the same shape.
            Message msg = this.mHandler.obtainMessage(BixolonPrinter.MESSAGE_TOAST);
            Bundle bundle = new Bundle();
            bundle.putString(BixolonPrinter.TOAST, "Bluetooth is not available");
            msg.setData(bundle);
            this.mHandler.sendMessage(msg);
            
        } else if (!this.mBluetoothAdapter.isEnabled()) {           
        } else {
        	if (this.mBluetoothService == null) {this.mBluetoothService = new BluetoothService(this.mHandler);}
            
            if ((this.mBluetoothService != null) && (this.mBluetoothService.getState() == BixolonPrinter.STATE_NONE)) {
                this.mConnectivity = Connectivity.CONNECT_BLUETOOTH;
                this.mBluetoothService.start();
                // The secure flag is true only on API levels up to FROYO and false on newer ones.
                // It is passed through connectDevice to BluetoothService.connect.
                if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO){
                	connectDevice(address, true);
                }else{
                	connectDevice(address, false);
                }
            }
        }
    }
    
    public void connect(String host, int port, int timeout){
    	// A null WifiManager leaves everything untouched. A disabled radio only skips creating the
    	// service, so a service made on an earlier call still passes the state check below.
    	WifiManager wifi = (WifiManager)this.mContext.getSystemService(Context.WIFI_SERVICE);

        if (wifi != null) {
        	if (wifi.isWifiEnabled()){
        		if (this.mWifiService == null){
            		this.mWifiService = new WiFiService(this.mHandler);
        		}
        	}

        	if ((this.mWifiService != null) && (this.mWifiService.getState() == BixolonPrinter.STATE_NONE)){
        		this.mConnectivity = Connectivity.CONNECT_WLAN;
        		this.mWifiService.start();
        		this.mWifiService.connect(host, port, timeout);
        	}
        }
    }

    public void connect() {
        // Below HONEYCOMB_MR1 nothing happens: no service is made and mConnectivity keeps its
        // previous value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
        	if (this.mUsbService == null) {
                this.mUsbService = new UsbService(this.mContext, this.mHandler);
            }
            
            if (this.mUsbService != null) {
                this.mConnectivity = Connectivity.CONNECT_USB;
                this.mUsbService.start();
            }
        }
     }

    public void disconnect() {
    	// Only the service named by mConnectivity is stopped; a service opened by a different
    	// earlier connect is not stopped here. The field is reset even when nothing was stopped,
    	// so a repeat call just resets it again.
    	switch (this.mConnectivity) {
		case CONNECT_BLUETOOTH:
			if (this.mBluetoothService != null) {this.mBluetoothService.stop();}

			break;

		case CONNECT_WLAN:
			if (this.mWifiService != null) {this.mWifiService.stop();}

			break;
			
        case CONNECT_USB:
			if (this.mUsbService != null) {this.mUsbService.stop();}

			break;
			
		default:
			break;
		}
    	
        this.mConnectivity = Connectivity.CONNECT_NONE;
    }
    
    
    public void findBluetoothPrinters() {
    	this.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    	
    	if (mBluetoothAdapter == null) {          
            Message msg = this.mHandler.obtainMessage(BixolonPrinter.MESSAGE_TOAST);
            Bundle bundle = new Bundle();
            bundle.putString(BixolonPrinter.TOAST, "Bluetooth is not available");
            msg.setData(bundle);
            this.mHandler.sendMessage(msg);
    	   
        } else if (!mBluetoothAdapter.isEnabled()) {      	
        	Message msg = this.mHandler.obtainMessage(BixolonPrinter.MESSAGE_TOAST);
            Bundle bundle = new Bundle();
            bundle.putString(BixolonPrinter.TOAST, "Requested that Bluetooth be enabled");
            msg.setData(bundle);
            this.mHandler.sendMessage(msg);
        } else {
        	// Copied into a new HashSet so the filtering loop can remove entries without changing
        	// the set the adapter returned.
        	Set<BluetoothDevice> pairedDevices = new HashSet<>(this.mBluetoothAdapter.getBondedDevices());
        	String address  = "";
        	
        	if (pairedDevices.size() > 0) {
        		// Keep only devices whose address prefix belongs to a supported printer
        		Iterator<BluetoothDevice> iterator = pairedDevices.iterator();
			    while (iterator.hasNext()) {
			    	BluetoothDevice device = iterator.next();
					// The address starting 00:19 is kept and one starting 12:34 is removed. The
					// comparison is case-sensitive, so a lower-case 74:f0 prefix would be removed.
					address = device.getAddress();
			        if (address.startsWith("00:06") || address.startsWith("00:19") || address.startsWith("74:F0")) {			        	
			         } else {
			        	 iterator.remove();
			        }
			    }   
			}
        	
			// MESSAGE_DEVICE_SET carries the filtered set, or null when no paired device matched. Receivers
			// must check for null rather than for an empty set.
			if (pairedDevices.size() > 0) {
				mHandler.obtainMessage(BixolonPrinter.MESSAGE_DEVICE_SET, pairedDevices).sendToTarget();
			} else {
				mHandler.obtainMessage(BixolonPrinter.MESSAGE_DEVICE_SET, null).sendToTarget();
			}
        }
    }
    

    private void connectDevice(String address, boolean secure) {
    	// With a null address, every paired device that passes the same three prefix checks as
    	// findBluetoothPrinters gets its own BluetoothService.connect call, in the set's
    	// unspecified iteration order. With no paired devices, no connection is attempted.
    	if(address == null) {
    		Set<BluetoothDevice> pairedDevices = new HashSet<>(this.mBluetoothAdapter.getBondedDevices());
        	String strAddress  = "";
        	
        	if (pairedDevices.size() > 0) {
			    for (BluetoothDevice device : pairedDevices) {
			    	strAddress = device.getAddress();
			        if (strAddress.startsWith("00:06") || strAddress.startsWith("00:19") || strAddress.startsWith("74:F0")) {
			        	 this.mBluetoothService.connect(device, secure);
			         } 
			    }   
			    return;
			}
        	
    	} else {
    		 // Upper-cased because getRemoteDevice throws IllegalArgumentException for addresses
    		 // with lower-case hex digits. Other malformed strings also throw here.
    		 BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address.toUpperCase());
    		 this.mBluetoothService.connect(device, secure); 
    	}
    }
    
    
    public void write(byte[] out) {
        // A null array is ignored. Under CONNECT_NONE the bytes reach the default case and are
        // dropped, with no message to the handler.
        if (out != null) {
        	switch (this.mConnectivity) {
			case CONNECT_BLUETOOTH:
				this.mBluetoothService.write(out);
				break;

			case CONNECT_WLAN:
				this.mWifiService.write(out);
				break;

			case CONNECT_USB:
				this.mUsbService.write(out);
				break;

			default:
				break;
			}
        }
    }
    
    /**
     * CONNECT_NONE is the starting value and the one disconnect restores. Each other constant
     * names the service that write routes to.
     */
    private enum Connectivity {
    	CONNECT_NONE,
    	CONNECT_BLUETOOTH,
    	CONNECT_WLAN, 
    	CONNECT_USB; 
    }
}
