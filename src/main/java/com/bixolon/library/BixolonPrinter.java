package com.bixolon.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bixolon.library.print.BarCodeManager;
import com.bixolon.library.print.BitmapManager;
import com.bixolon.library.property.CodePageManager;
import com.bixolon.library.service.ServiceManager;
import com.bixolon.library.utilitiy.Command;

import java.nio.ByteBuffer;

/**
 * Facade over ServiceManager: each method builds command bytes or picks a process code and hands
 * it to the service. No method here returns a printer reply; the constructor's handler is the
 * documented receiver of printer messages.
 */
public class BixolonPrinter {

    static public final String TAG = "BixolonPrinter";
    static public final boolean D = false;

    //////////////////////////////////////////////////////////////////////////////
    //               Message types sent from the service handler                //
    //////////////////////////////////////////////////////////////////////////////
    public static final int MESSAGE_STATE_CHANGE = 0x01;
    public static final int MESSAGE_READ = 0x02;
    public static final int MESSAGE_WRITE = 0x03;
    public static final int MESSAGE_DEVICE_NAME = 0x04;
    public static final int MESSAGE_TOAST = 0x05;
    public static final int MESSAGE_LOG = 0x06;
    public static final int MESSAGE_DEVICE_SET = 0x07;
    public static final int MESSAGE_PRINT_COMPLETE = 0x08;

    //////////////////////////////////////////////////////////////////////////////
    //                        Connection state values                           //
    //////////////////////////////////////////////////////////////////////////////
    public static final int STATE_NONE = 0;       // we're doing nothing
    public static final int STATE_CONNECTING = 1; // now initiating an outgoing connection
    public static final int STATE_CONNECTED = 2;  // now connected to a remote device

    //////////////////////////////////////////////////////////////////////////////
    //                         Printer status values                            //
    //////////////////////////////////////////////////////////////////////////////
    public static final int STATUS_NORMAL = 0x0000;
    public static final int STATUS_TPH_OVER_HEATING = 0x0004;
    public static final int STATUS_COVER_OPEN = 0x0004;
    public static final int STATUS_PAPER_FED = 0x0008;
    public static final int STATUS_SMPS_MODE = 0x0040;
    public static final int STATUS_PRINTING_STOPPED = 0x0020;
    public static final int STATUS_ERROR_OCCURRED = 0x0040;
    public static final int STATUS_PAPER_NEAR_END = 0x000C;
    public static final int STATUS_PAPER_NOT_PRESENT = 0x0060;

    //////////////////////////////////////////////////////////////////////////////
    //                      Automate Status Back statuses                       //
    //////////////////////////////////////////////////////////////////////////////
    public static final int AUTO_STATUS_NO_PAPER = 0x0C;
    public static final int AUTO_STATUS_OFF_LINE = 0x08;
    public static final int AUTO_STATUS_AUTO_RECOVERABLE_ERROR = 0x04;
    public static final int AUTO_STATUS_UNRECOVERABLE_ERROR = 0x02;
    public static final int AUTO_STATUS_COVER_OPEN = 0x20;
    public static final int AUTO_STATUS_PAPER_FED = 0x40;

    //////////////////////////////////////////////////////////////////////////////
    //                           Printing alignment                             //
    //////////////////////////////////////////////////////////////////////////////
    public static final int ALIGNMENT_LEFT = 0;
    public static final int ALIGNMENT_CENTER = 1;
    public static final int ALIGNMENT_RIGHT = 2;

    //////////////////////////////////////////////////////////////////////////////
    //                         Printing text attributes                         //
    //////////////////////////////////////////////////////////////////////////////
    public static final int TEXT_ATTRIBUTE_FONT_A = 0;
    /**
     * Attribute flags are OR'd into one int. Font B (1) is tested before Font C (2), so a value
     * with both bits set picks Font B. Font A is 0 and is used when neither bit is set.
     */
    public static final int TEXT_ATTRIBUTE_FONT_B = 1;
    public static final int TEXT_ATTRIBUTE_FONT_C = 2;
    /**
     * Underline1 (4) is tested before underline2 (8), so a value of 12 prints a 1-dot underline.
     */
    public static final int TEXT_ATTRIBUTE_UNDERLINE1 = 4;
    public static final int TEXT_ATTRIBUTE_UNDERLINE2 = 8;
    public static final int TEXT_ATTRIBUTE_EMPHASIZED = 16;
    public static final int TEXT_ATTRIBUTE_REVERSE = 32;

    //////////////////////////////////////////////////////////////////////////////
    //                          Printing text sizes                             //
    //////////////////////////////////////////////////////////////////////////////
    public static final int TEXT_SIZE_HORIZONTAL1 = 0x00;
    /**
     * Horizontal size sits in the high nibble and vertical size in the low nibble, so one of each
     * is OR'd together: TEXT_SIZE_HORIZONTAL2 | TEXT_SIZE_VERTICAL3 is 0x12. printText sends this
     * byte unchanged.
     */
    public static final int TEXT_SIZE_HORIZONTAL2 = 0x10;
    public static final int TEXT_SIZE_HORIZONTAL3 = 0x20;
    public static final int TEXT_SIZE_HORIZONTAL4 = 0x30;
    public static final int TEXT_SIZE_HORIZONTAL5 = 0x40;
    public static final int TEXT_SIZE_HORIZONTAL6 = 0x50;
    public static final int TEXT_SIZE_HORIZONTAL7 = 0x60;
    public static final int TEXT_SIZE_HORIZONTAL8 = 0x70;
    public static final int TEXT_SIZE_VERTICAL1 = 0x00;
    public static final int TEXT_SIZE_VERTICAL2 = 0x01;
    public static final int TEXT_SIZE_VERTICAL3 = 0x02;
    public static final int TEXT_SIZE_VERTICAL4 = 0x03;
    public static final int TEXT_SIZE_VERTICAL5 = 0x04;
    public static final int TEXT_SIZE_VERTICAL6 = 0x05;
    public static final int TEXT_SIZE_VERTICAL7 = 0x06;
    public static final int TEXT_SIZE_VERTICAL8 = 0x07;

    //////////////////////////////////////////////////////////////////////////////
    //                              Barcode system                              //
    //////////////////////////////////////////////////////////////////////////////
    public static final int BAR_CODE_UPC_A = 0x41;
    public static final int BAR_CODE_UPC_E = 0x42;
    public static final int BAR_CODE_EAN13 = 0x43;
    public static final int BAR_CODE_EAN8 = 0x44;
    public static final int BAR_CODE_CODE39 = 0x45;
    public static final int BAR_CODE_ITF = 0x46;
    public static final int BAR_CODE_CODABAR = 0x47;
    public static final int BAR_CODE_CODE93 = 0x48;
    public static final int BAR_CODE_CODE128 = 0x49;

    //////////////////////////////////////////////////////////////////////////////
    //                     HRI(Human Readable Interpretation)                   //
    //////////////////////////////////////////////////////////////////////////////
    public static final int HRI_CHARACTER_NOT_PRINTED = 0;
    public static final int HRI_CHARACTERS_ABOVE_BAR_CODE = 1;
    public static final int HRI_CHARACTERS_BELOW_BAR_CODE = 2;
    public static final int HRI_CHARACTERS_ABOVE_AND_BELOW_BAR_CODE = 3;

    //////////////////////////////////////////////////////////////////////////////
    //                             QR-Code model                                //
    //////////////////////////////////////////////////////////////////////////////
    public static final int QR_CODE_MODEL1 = 0x31;
    /**
     * Model values are the ASCII code of the digit in the name: 0x31 is '1' and 0x32 is '2'.
     */
    public static final int QR_CODE_MODEL2 = 0x32;

    //////////////////////////////////////////////////////////////////////////////
    //                          MaxiCode system                                 //
    //////////////////////////////////////////////////////////////////////////////
    public static final int MAXI_CODE_MODE2 = 0x32;
    public static final int MAXI_CODE_MODE3 = 0x33;
    public static final int MAXI_CODE_MODE4 = 0x34;

    //////////////////////////////////////////////////////////////////////////////
    //                          Bitmap width                                    //
    //////////////////////////////////////////////////////////////////////////////
    public static final int BITMAP_WIDTH_FULL = -1;
    /**
     * The bitmap methods test for BITMAP_WIDTH_FULL (-1) before they test for negatives. So only
     * -1 means the printer's maximum width, while 0 and every other negative mean the bitmap's own
     * width.
     */
    public static final int BITMAP_WIDTH_NONE = 0x0000;

    //////////////////////////////////////////////////////////////////////////////
    //                          Print density                                   //
    //////////////////////////////////////////////////////////////////////////////
    public static final int PRINT_DENSITY1 = 0;
    public static final int PRINT_DENSITY2 = 1;
    public static final int PRINT_DENSITY3 = 2;

    //////////////////////////////////////////////////////////////////////////////
    //                          Print speed                                     //
    //////////////////////////////////////////////////////////////////////////////
    public static final int PRINT_SPEED1 = 0;
    public static final int PRINT_SPEED2 = 1;
    public static final int PRINT_SPEED3 = 2;

    //////////////////////////////////////////////////////////////////////////////
    //                          Printing direction                              //
    //////////////////////////////////////////////////////////////////////////////
    public static final int DIRECTION_LEFT_TO_RIGHT = 0;
    public static final int DIRECTION_BOTTOM_TO_TOP = 1;
    public static final int DIRECTION_RIGHT_TO_LEFT = 2;
    public static final int DIRECTION_TOP_TO_BOTTOM = 3;

    //////////////////////////////////////////////////////////////////////////////
    //                           Printer ID type                                //
    //////////////////////////////////////////////////////////////////////////////
    public static final int PRINTER_ID_MODEL_ID       = 0x01;
    public static final int PRINTER_ID_TYPE_ID        = 0x02;
    public static final int PRINTER_ID_FEATURE_ID     = 0x03;
    public static final int PRINTER_ID_FIRMWARE_VERSION = 0x41;
    public static final int PRINTER_ID_MANUFACTURER   = 0x42;
    public static final int PRINTER_ID_PRINTER_MODEL  = 0x43;
    public static final int PRINTER_ID_CODE_PAGE      = 0x45;

    //////////////////////////////////////////////////////////////////////////////
    //                            Single byte fonts                             //
    //////////////////////////////////////////////////////////////////////////////
    public static final byte CODE_PAGE_437_USA              = 0x00;
    public static final byte CODE_PAGE_KATAKANA             = 0x01;
    public static final byte CODE_PAGE_850_MULTILINGUAL     = 0x02;
    public static final byte CODE_PAGE_860_PORTUGUESE       = 0x03;
    public static final byte CODE_PAGE_863_CANADIAN_FRENCH  = 0x04;
    public static final byte CODE_PAGE_865_NORDIC           = 0x05;
    public static final byte CODE_PAGE_1251_CYRILLIC        = 0x1C;
    public static final byte CODE_PAGE_737_GREEK            = 0x1D;
    public static final byte CODE_PAGE_775_BALTIC           = 0x1E;
    public static final byte CODE_PAGE_FARSI                = 0x1B;
    public static final byte CODE_PAGE_437_THAI14           = 0x1F;
    public static final byte CODE_PAGE_1252_LATIN1          = 0x10;
    public static final byte CODE_PAGE_1253_GREEK           = 0x18;
    public static final byte CODE_PAGE_1254_TURKISH         = 0x19;
    public static final byte CODE_PAGE_1255_HEBREW_NEW_CODE = 0x21;
    public static final byte CODE_PAGE_1256_ARABIC          = 0x28;
    public static final byte CODE_PAGE_1257_BALTIC          = 0x1A;
    public static final byte CODE_PAGE_1258_VIETNAM         = 0x29;
    public static final byte CODE_PAGE_1250_CZECH           = 0x2F;
    public static final byte CODE_PAGE_852_LATIN2           = 0x12;
    public static final byte CODE_PAGE_858_EURO             = 0x13;
    public static final byte CODE_PAGE_866_CYRILLIC2        = 0x11;
    public static final byte CODE_PAGE_862_HEBREW_DOS_CODE  = 0x15;
    public static final byte CODE_PAGE_864_ARABIC           = 0x16;
    public static final byte CODE_PAGE_THAI42               = 0x17;
    public static final byte CODE_PAGE_THAI11               = 0x22;
    public static final byte CODE_PAGE_THAI18               = 0x23;
    public static final byte CODE_PAGE_855_CYRILLIC         = 0x24;
    public static final byte CODE_PAGE_857_TURKISH          = 0x25;
    public static final byte CODE_PAGE_928_GREEK            = 0x26;
    public static final byte CODE_PAGE_THAI16               = 0x27;
    public static final byte CODE_PAGE_KHMER_CAMBODIA       = 0x2A;

    //////////////////////////////////////////////////////////////////////////////
    //                            Double byte fonts                             //
    //////////////////////////////////////////////////////////////////////////////
    public static final byte DOUBLE_BYTE_FONT_KS5601        = 0x7C;
    public static final byte DOUBLE_BYTE_FONT_BIG5          = 0x7D;
    public static final byte DOUBLE_BYTE_FONT_GB2312        = 0x7E;
    public static final byte DOUBLE_BYTE_FONT_SHIFT_JIS     = 0x7F;

    //////////////////////////////////////////////////////////////////////////////
    //                             Process state values                         //
    //////////////////////////////////////////////////////////////////////////////
    public static final int PROCESS_NONE = 0;
    public static final int PROCESS_RESPONSE = 1;
    public static final int PROCESS_GET_STATUS = 2;
    public static final int PROCESS_GET_STATUS1 = 3;
    public static final int PROCESS_GET_STATUS2 = 4;
    public static final int PROCESS_GET_PRINTER_ID = 5;
    public static final int PROCESS_AUTO_STATUS_BACK = 6;
    public static final int PROCESS_GET_TPH_THEMISTOR_STATUS = 7;
    public static final int PROCESS_GET_POWER_MODE = 8;
    public static final int PROCESS_EXECUTE_DIRECT_IO = 9;
    public static final int PROCESS_SET_SINGLE_BYTE_FONT = 10;
    public static final int PROCESS_SET_DOUBLE_BYTE_FONT = 11;
    public static final int PROCESS_GET_SINGLE_BYTE_FONT = 12;
    public static final int PROCESS_GET_DOUBLE_BYTE_FONT = 13;
    public static final int PROCESS_GET_PRINT_SPEED = 14;
    public static final int PROCESS_SET_PRINT_SPEED = 15;
    public static final int PROCESS_GET_PRINT_DENSITY = 16;
    public static final int PROCESS_SET_PRINT_DENSITY = 17;
    public static final int PROCESS_GET_NV_IMAGE_KEY_CODES = 18;
    public static final int PROCESS_DEFINE_NV_IMAGE = 19;
    public static final int PROCESS_REMOVE_NV_IMAGE = 20;
    public static final int PROCESS_UPDATE_FIRMWARE = 21;
    public static final int PROCESS_CONNECTED = 22;

    /**
     * Intent extra key name for execution of IO command
     */
    static public final String EXECUTE_DIRECT_IO = "EXECUTE_DIRECT_IO";

    /**
     * Intent extra key name for On-Demand NV image key codes
     */
    static public final String NV_IMAGE_KEY_CODES = "nv_image_key_codes";

    /**
     * Key name of received message from mService that connected device's name
     */
    static public final String DEVICE_NAME = "device_name";

    /**
     * Key name of received message from mService that toast messsage.
     */
    static public final String TOAST = "toast";

    ////////////////////////////////////////////////////////////
    // Instance field declartion
    ///////////////////////////////////////////////////////////

    private ServiceManager mServiceManager;
    /**
     * Tracks page mode only as set through this object's setPageMode, setStandardMode and
     * formFeed. initialize() and raw bytes sent through executeDirectIo leave it unchanged. It
     * starts false. While it is false, setPrintArea, setPrintDirection and
     * setAbsoluteVerticalPrintPosition send nothing.
     */
    private boolean mIsPageMode;

    /**
     * Constructor for using Bixolon printer library
     * @param context the context used by the printer service.
     * @param handler the handler that receives printer messages.
     * @param looper  the looper used by the printer service.
     */
    public BixolonPrinter(Context context, Handler handler, Looper looper) {
        mServiceManager = new ServiceManager(context, handler, looper);
    }

    ////////////////////////////////////////////////////////////////
    // Distribute API
    ///////////////////////////////////////////////////////////////

    /**
     * Search paired bluetooth devices from device.
     */
    public void findBluetoothPrinters() {
        mServiceManager.findBluetoothPrinters();
    }

    /**
     * Connect to the printer with the given address
     * @param portName set device's address to connect
     */
    public void connect(String portName) {
        mServiceManager.connect(portName);
    }

    /**
     * Network connection method
     * @param ipStr   set the host of device
     * @param port set the port number of device
     * @param timeout set the timeout of socket connection
     */
    public void connect(String ipStr, int port, int timeout) {
        mServiceManager.connect(ipStr, port, timeout);
    }

    /**
     * Connect to the printer.
     */
    public void connect() {
        mServiceManager.connect();
    }

    /**
     * Disconnect from the printer.
     */
    public void disconnect() {
        mServiceManager.disconnect();
    }

    /**
     * Get the printer status.
     */
    public void getStatus() {
        // Sends PROCESS_GET_STATUS1, not PROCESS_GET_STATUS.
        mServiceManager.executeCommand(PROCESS_GET_STATUS1, 0);
    }

    /**
     * Get temperature status of TPH(Thermal Print Head)
     */
    public void getTphThermistorStatus() {
        mServiceManager.executeCommand(PROCESS_GET_TPH_THEMISTOR_STATUS, 0);
    }

    /**
     * Get power mode
     */
    public void getPowerMode() {
        mServiceManager.executeCommand(PROCESS_GET_POWER_MODE, 0);
    }

    /**
     * Initialize printer
     * <p>
     * This function initializes the printer sets the print mode, character size,
     * and text justification parameters back to their respective default settings.
     */
    public void initialize() {
        mServiceManager.executeCommand(Command.INITIALIZATION, false);
    }

    /**
     * Execute direct IO commend
     * @param writeIoCommand Write direct IO command
     * @param getResponse set the response back
     */
    public void executeDirectIo(byte[] writeIoCommand, boolean getResponse) {
        // Null and empty commands are dropped without sending anything.
        if(writeIoCommand == null) return;

        if(writeIoCommand.length == 0) return;

        // With getResponse the bytes go through the PROCESS_EXECUTE_DIRECT_IO process; otherwise
        // they are written as a plain command.
        if(getResponse) {
            mServiceManager.executeCommand(PROCESS_EXECUTE_DIRECT_IO, writeIoCommand);
        }
        else {
            mServiceManager.executeCommand(writeIoCommand, false);
        }
    }

    /**
     * Print text
     * @param text          set the text to print
     * @param alignment     set the text alignment
     * @param textAttribute set the text attributes
     * @param textSize      set the text size (use text size 8 bits, first 4bit = for width, last 4bit = for height)
     * @param getResponse   set the response back
     */
    public void printText(String text, int alignment, int textAttribute, int textSize, boolean getResponse) {
        // Text is encoded with the code page ServiceManager currently holds. The barcode methods
        // differ: they use String.getBytes() with the platform default charset.
        byte[] printData = CodePageManager.getBytes(text, mServiceManager.getCodePage());

        // Capacity counts the left, Font A and off variants, plus one byte for the size value and
        // one for the trailing line feed. Each group below puts exactly one command, so every
        // alternative must have the same length as the variant counted here. A longer one throws
        // BufferOverflowException. A shorter one leaves zero bytes at the end of the array sent,
        // because array() returns the whole backing buffer regardless of position.
        int capacity = Command.ALIGNMENT_LEFT.length + Command.DEVICE_FONT_A.length + Command.UNDERLINE_OFF.length +
                Command.EMPHASIZED_OFF.length + Command.REVERSE_OFF.length + Command.CHARACTER_SIZE.length+
                1 + printData.length + 1;
        ByteBuffer byteBuffer = ByteBuffer.allocate(capacity);

        // Any alignment other than CENTER or RIGHT falls back to left.
        switch (alignment) {
            case ALIGNMENT_CENTER:
                byteBuffer.put(Command.ALIGNMENT_CENTER);
                break;

            case ALIGNMENT_RIGHT:
                byteBuffer.put(Command.ALIGNMENT_RIGHT);
                break;

            default: // ALIGNMENT_LEFT
                byteBuffer.put(Command.ALIGNMENT_LEFT);
                break;
        }

        // Example: textAttribute = TEXT_ATTRIBUTE_FONT_B | TEXT_ATTRIBUTE_EMPHASIZED (17) puts
        // Font B, underline off, emphasized on and reverse off. Every group writes its off state
        // when its flag is clear, so attributes from an earlier call do not carry over.
        if ((textAttribute & TEXT_ATTRIBUTE_FONT_B) == TEXT_ATTRIBUTE_FONT_B)
            byteBuffer.put(Command.DEVICE_FONT_B);
        else if ((textAttribute & TEXT_ATTRIBUTE_FONT_C) == TEXT_ATTRIBUTE_FONT_C)
            byteBuffer.put(Command.DEVICE_FONT_C);
        else
            byteBuffer.put(Command.DEVICE_FONT_A);

        if ((textAttribute & TEXT_ATTRIBUTE_UNDERLINE1) == TEXT_ATTRIBUTE_UNDERLINE1)
            byteBuffer.put(Command.UNDERLINE_1DOT_THICK);
        else if ((textAttribute & TEXT_ATTRIBUTE_UNDERLINE2) == TEXT_ATTRIBUTE_UNDERLINE2)
            byteBuffer.put(Command.UNDERLINE_2DOT_THICK);
        else
            byteBuffer.put(Command.UNDERLINE_OFF);

        if ((textAttribute & TEXT_ATTRIBUTE_EMPHASIZED) == TEXT_ATTRIBUTE_EMPHASIZED)
            byteBuffer.put(Command.EMPHASIZED_ON);
        else
            byteBuffer.put(Command.EMPHASIZED_OFF);

        if ((textAttribute & TEXT_ATTRIBUTE_REVERSE) == TEXT_ATTRIBUTE_REVERSE)
            byteBuffer.put(Command.REVERSE_ON);
        else
            byteBuffer.put(Command.REVERSE_OFF);

        byteBuffer.put(Command.CHARACTER_SIZE);
        // Only the low 8 bits of textSize are sent; 0x112 goes out as 0x12.
        byteBuffer.put((byte)textSize);

        byteBuffer.put(printData);
        // The closing line feed is always appended, so each call ends its own line.
        byteBuffer.put((byte)0x0A);

        mServiceManager.executeCommand(byteBuffer.array(), getResponse);
    }

    /**
     * Print 1D barcode
     * @param text                  set the barcode data to print
     * @param barCodeSystem         set the barcode system
     * @param alignment             set the barcode alignment
     * @param width                 set the barcode width
     * @param height                set the barcode height
     * @param hriCharacterPosition  set the HRI character position
     * @param getResponse           set the response back
     */
    public void printBarcode(String text, int barCodeSystem, int alignment, int width, int height, int hriCharacterPosition, boolean getResponse) {
        // Null or empty text is ignored without sending.
        if(text == null) return;

        if(text.length() == 0) return;

        byte[] barcodeData = null;

        // Only the nine 1D systems 0x41 to 0x49 are handled; any other value sends nothing and
        // reports nothing.
        switch (barCodeSystem) {

            case BAR_CODE_UPC_A:
            case BAR_CODE_UPC_E:
            case BAR_CODE_EAN13:
            case BAR_CODE_EAN8:
            case BAR_CODE_CODE39:
            case BAR_CODE_ITF:
            case BAR_CODE_CODABAR:
            case BAR_CODE_CODE93:
            case BAR_CODE_CODE128:
                // getBytes() uses the platform default charset, not the printer code page.
                barcodeData = BarCodeManager.get1DBarCode(text.getBytes(), barCodeSystem, alignment, width, height, hriCharacterPosition);
                mServiceManager.executeCommand(barcodeData, getResponse);
                break;

            default:
                break;
        }
    }

    /**
     * Print PDF417
     * @param text        set the barcode data to print
     * @param width       set the barcode width
     * @param height      set the barcode height
     * @param getResponse set the response back
     */
    public void printPdf417(String text, int width, int height, boolean getResponse) {
        // This method has no null check, unlike printBarcode, so a null text throws
        // NullPointerException from getBytes(). The same holds for printQrCode, printMaxiCode and
        // printDataMatrix.
        byte[] barcodeData = BarCodeManager.getPdf417(text.getBytes(), width, height);
        mServiceManager.executeCommand(barcodeData, getResponse);
    }

    /**
     * Print QR code
     * @param text          set the barcode data to print
     * @param model         set the QR code model
     * @param moduleWidth   set the width of module
     * @param getResponse   set the response back
     */
    public void printQrCode(String text, int model, int moduleWidth, boolean getResponse) {
        byte[] barcodeData = BarCodeManager.getQrCode(text.getBytes(), model, moduleWidth);
        mServiceManager.executeCommand(barcodeData, getResponse);
    }

    /**
     * Print MaxiCode
     * @param text        set the barcode data to print
     * @param mode        set the MaxiCode mode
     * @param getResponse set the response back
     */
    public void printMaxiCode(String text, int mode, boolean getResponse) {
        byte[] barcodeData = BarCodeManager.getMaxiCode(text.getBytes(), mode);
        mServiceManager.executeCommand(barcodeData, getResponse);
    }

    /**
     * Print Data Matrix
     * @param text        set the barcode data to print
     * @param encode      set the Data Matrix size
     * @param getResponse set the response back
     */
    public void printDataMatrix(String text, int encode, boolean getResponse) {
        byte[] barcodeData = BarCodeManager.getDataMatrix(text.getBytes(), encode);
        mServiceManager.executeCommand(barcodeData, getResponse);
    }

    /**
     * Printer line feed
     * @param lineCount   set the lines for line feed
     * @param getResponse set the response back
     */
    public void lineFeed(int lineCount, boolean getResponse) {
        // One byte is allocated per line, so Command.LINE_FEED must be exactly one byte long. A
        // lineCount of 0 sends an empty array; a negative count makes allocate throw
        // IllegalArgumentException.
        ByteBuffer byteBuffer = ByteBuffer.allocate(lineCount);

        for(int i=0; i<lineCount; i++) {
            byteBuffer.put(Command.LINE_FEED);
        }

        mServiceManager.executeCommand(byteBuffer.array(), getResponse);
    }

    /**
     * Print bitmap image
     * @param filename    set the bitmap image path
     * @param alignment   set the bitmap alignment
     * @param width       set the bitmap width
     * @param level       set the threshold value that is using for converting grayscale to monochrome.
     * @param getResponse set the response back
     */
    public void printBitmap(String filename, int alignment, int width, int level, boolean getResponse) {
        // The file is decoded at full resolution (inSampleSize 1) in RGB_565, which takes 2 bytes
        // per pixel instead of 4 for ARGB_8888. decodeFile returns null when the file is missing
        // or cannot be decoded, and the Bitmap overload does not test for null.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        Bitmap bitmap = BitmapFactory.decodeFile(filename, options);
        this.printBitmap(bitmap, alignment, width, level, getResponse);
    }

    /**
     * Print bitmap image
     * @param bitmap      set the bitmap image data
     * @param alignment   set the bitmap alignment
     * @param width       set the bitmap width
     * @param level       set the threshold value that is using for converting grayscale to monochrome.
     * @param getResponse set the response back
     */
    public void printBitmap(Bitmap bitmap, int alignment, int width, int level, boolean getResponse) {
        byte printData[] = null;

        int MAX_WIDTH = mServiceManager.getMaxWidth();

        // -1 means the printer maximum, 0 or any other negative means the bitmap's width, and the
        // result is then capped at getMaxWidth(). Example with a maximum of 576: -1 gives 576, 300
        // stays 300, and 0 with an 800-pixel bitmap gives 800, which is capped to 576.
        if(width == BITMAP_WIDTH_FULL)
            width = MAX_WIDTH;
        else if(width == BITMAP_WIDTH_NONE || width < 0)
            width = bitmap.getWidth();

        if(width > MAX_WIDTH)
            width = MAX_WIDTH;

        // A RuntimeException from the conversion is logged and the method returns without sending
        // anything.
        try {
            printData = BitmapManager.bitmap2printerData(bitmap, width, level, false);
        }
        catch(RuntimeException e) {
            e.printStackTrace();

            Log.e(TAG, e.toString());
            return;
        }

        // Height is taken for the final, capped width, so the header matches the converted data.
        int height = BitmapManager.getBitmapHeight(bitmap, width);

        // The 4 extra bytes hold two 16-bit sizes. The center and right alignment commands must be
        // as long as ALIGNMENT_LEFT, for the same reason as in printText.
        int capacity = Command.ALIGNMENT_LEFT.length + Command.RASTER_BIT_IMAGE_NORMAL.length + 4 + printData.length;
        ByteBuffer byteBuffer = ByteBuffer.allocate(capacity);

        switch (alignment) {
            case ALIGNMENT_CENTER:
                byteBuffer.put(Command.ALIGNMENT_CENTER);
                break;

            case ALIGNMENT_RIGHT:
                byteBuffer.put(Command.ALIGNMENT_RIGHT);
                break;

            default: // ALIGNMENT_LEFT
                byteBuffer.put(Command.ALIGNMENT_LEFT);
                break;
        }

        byteBuffer.put(Command.RASTER_BIT_IMAGE_NORMAL);

        // The header carries the width in bytes, not pixels, then the height, each low byte first.
        // Example: bytesOfWidth 72 and height 300 give 72, 0, 44, 1, since 300 = 1 × 256 + 44.
        // Values above 65535 do not fit.
        int bytesOfWidth = BitmapManager.bytesOfWidth(width);

        byteBuffer.put((byte)(bytesOfWidth % 256));
        byteBuffer.put((byte)(bytesOfWidth / 256));
        byteBuffer.put((byte)(height % 256));
        byteBuffer.put((byte)(height / 256));

        byteBuffer.put(printData);
        mServiceManager.executeCommand(byteBuffer.array(), getResponse);
    }

    /**
     * Print rotatable bitmap image
     * @param filename    set the bitmap image path
     * @param alignment   set the bitmap alignment
     * @param width       set the bitmap width
     * @param level       set the threshold value that is using for converting grayscale to monochrome.
     * @param getResponse set the response back
     */
    public void printRotatableBitmap(String filename, int alignment, int width, int level, boolean getResponse) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        Bitmap bitmap = BitmapFactory.decodeFile(filename, options);
        this.printRotatableBitmap(bitmap, alignment, width, level, getResponse);
    }

    /**
     * Print rotatable bitmap image
     * @param bitmap      set the bitmap image data
     * @param alignment   set the bitmap alignment
     * @param width       set the bitmap width
     * @param level       set the threshold value that is using for converting grayscale to monochrome.
     * @param getResponse set the response back
     */
    public void printRotatableBitmap(Bitmap bitmap, int alignment, int width, int level, boolean getResponse) {
        byte printData[] = null;
        int MAX_WIDTH = mServiceManager.getMaxWidth();

        if(width == BITMAP_WIDTH_FULL)
            width = MAX_WIDTH;
        else if(width == BITMAP_WIDTH_NONE || width < 0)
            width = bitmap.getWidth();

        if(width > MAX_WIDTH)
            width = MAX_WIDTH;

        try {
            // true selects the rotatable conversion. No raster header or size bytes are added
            // here; the converted data is sent as it is after the alignment command.
            printData = BitmapManager.bitmap2printerData(bitmap, width, level, true);
        }
        catch(RuntimeException e) {
            e.printStackTrace();

            Log.e(TAG, e.toString());
            return;
        }

        // Only the alignment command and the data are counted, so alignment variants must match
        // ALIGNMENT_LEFT in length.
        int capacity = Command.ALIGNMENT_LEFT.length + printData.length;
        ByteBuffer byteBuffer = ByteBuffer.allocate(capacity);

        switch (alignment) {
            case ALIGNMENT_CENTER:
                byteBuffer.put(Command.ALIGNMENT_CENTER);
                break;

            case ALIGNMENT_RIGHT:
                byteBuffer.put(Command.ALIGNMENT_RIGHT);
                break;

            default: // ALIGNMENT_LEFT
                byteBuffer.put(Command.ALIGNMENT_LEFT);
                break;
        }

        byteBuffer.put(printData);
        mServiceManager.executeCommand(byteBuffer.array(), getResponse);
    }

    /**
     * Define image in non-volatile memory
     * @param filename the bitmap image path
     * @param width    the bitmap width
     * @param level    the threshold value that is using for converting grayscale to monochrome.
     * @param keyCode  key code
     */
    public void defineNvImage(String filename, int width, int level, int keyCode) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        Bitmap bitmap = BitmapFactory.decodeFile(filename, options);
        this.defineNvImage(bitmap, width, level, keyCode);
    }

    /**
     * Define image in non-volatile memory
     * @param bitmap  the bitmap image data
     * @param width   the bitmap width
     * @param level   the threshold value that is using for converting grayscale to monochrome.
     * @param keyCode key code
     */
    public void defineNvImage(Bitmap bitmap, int width, int level, int keyCode) {
        byte printData[] = null;
        int MAX_WIDTH = mServiceManager.getMaxWidth();

        if(width == BITMAP_WIDTH_FULL)
            width = MAX_WIDTH;
        else if(width == BITMAP_WIDTH_NONE || width < 0)
            width = bitmap.getWidth();

        if(width > MAX_WIDTH)
            width = MAX_WIDTH;

        try {
            printData = BitmapManager.bitmap2printerData(bitmap, width, level, false);
        }
        catch(RuntimeException e) {
            e.printStackTrace();

            Log.e(TAG, e.toString());
            return;
        }

        // Height is taken for the final, capped width, as in printBitmap.
        int height = BitmapManager.getBitmapHeight(bitmap, width);

        // Layout: definition command, 2-byte length, function bytes, 2 ASCII key-code digits, 1
        // fixed byte, 4 size bytes, 1 fixed byte, then image data.
        int capacity = Command.NV_IMAGE_DEFINITION.length + 2 + Command.NV_IMAGE_DEFINITION_FUNCTION.length + 2
                + 1 + 4 + 1 + printData.length;
        ByteBuffer byteBuffer = ByteBuffer.allocate(capacity);

        byteBuffer.put(Command.NV_IMAGE_DEFINITION);
        byteBuffer.put((byte)((printData.length+11)%256));
        byteBuffer.put((byte)((printData.length+11)/256));
        byteBuffer.put(Command.NV_IMAGE_DEFINITION_FUNCTION);
        // key code as two ASCII digits
        byteBuffer.put((byte)((keyCode/10) +0x30));
        // keyCode must stay within 0 to 99. For example, 7 gives 0x30, 0x37 ('0', '7') and 42
        // gives 0x34, 0x32. 100 or a negative value produces bytes that are not digits.
        byteBuffer.put((byte)((keyCode%10) +0x30));
        byteBuffer.put((byte)0x01);
        // This sends the pixel width, not bytesOfWidth as in printBitmap's raster header. The
        // height follows, low byte first.
        byteBuffer.put((byte)(width%256));
        byteBuffer.put((byte)(width/256));
        byteBuffer.put((byte)(height%256));
        byteBuffer.put((byte)(height/256));
        byteBuffer.put((byte)0x31);

        byteBuffer.put(printData);
        // Sent through the PROCESS_DEFINE_NV_IMAGE path with no getResponse choice, unlike
        // printNvImage.
        mServiceManager.executeCommand(PROCESS_DEFINE_NV_IMAGE, byteBuffer.array());
    }

    /**
     * Print the bitmap image stored in non-volatile memory
     * @param keyCode     key code
     * @param getResponse set the response back
     */
    public void printNvImage(int keyCode, boolean getResponse) {
        int capacity = Command.NV_IMAGE_PRINT.length + 2 + Command.NV_IMAGE_PRINT_FOOTER.length;

        ByteBuffer byteBuffer = ByteBuffer.allocate(capacity);

        byteBuffer.put(Command.NV_IMAGE_PRINT);
        // Same two-digit encoding as defineNvImage. The key code must match the one used there and
        // stay within 0 to 99.
        byteBuffer.put((byte)((keyCode/10) +0x30));
        byteBuffer.put((byte)((keyCode%10) +0x30));
        byteBuffer.put(Command.NV_IMAGE_PRINT_FOOTER);

        mServiceManager.executeCommand(byteBuffer.array(), getResponse);
    }

    /**
     * Remove defined an image of key code in non-volatile bitmap memory
     * @param keyCode key code
     */
    public void removeNvImage(int keyCode) {
        int capacity = Command.NV_IMAGE_REMOVAL.length + 2;
        ByteBuffer byteBuffer = ByteBuffer.allocate(capacity);

        byteBuffer.put(Command.NV_IMAGE_REMOVAL);
        byteBuffer.put((byte)((keyCode/10) +0x30));
        byteBuffer.put((byte)((keyCode%10) +0x30));

        mServiceManager.executeCommand(PROCESS_REMOVE_NV_IMAGE, byteBuffer.array());
    }

    /**
     * Remove all defined an image in non-volatile bitmap memory
     */
    public void removeAllNvImage() {
        mServiceManager.executeCommand(PROCESS_REMOVE_NV_IMAGE, Command.NV_IMAGE_ALL_REMOVAL);
    }

    /**
     * Get key codes of NV image
     */
    public void getDefinedNvImageKeyCodes() {
        mServiceManager.executeCommand(PROCESS_GET_NV_IMAGE_KEY_CODES, 0);
    }

    /**
     * Set single byte font
     * @param codePage Code page byte
     */
    public void setSingleByteFont(int codePage) {
        // CODE_PAGE_* and DOUBLE_BYTE_FONT_* are byte constants; all are below 0x80, so widening
        // them to int keeps their values.
        mServiceManager.executeCommand(PROCESS_SET_SINGLE_BYTE_FONT, codePage);
    }

    /**
     * Set double byte font
     * @param codePage Code page byte
     */
    public void setDoubleByteFont(int codePage) {
        mServiceManager.executeCommand(PROCESS_SET_DOUBLE_BYTE_FONT, codePage);
    }

    /**
     * Get print speed
     */
    public void getPrintSpeed() {
        mServiceManager.executeCommand(PROCESS_GET_PRINT_SPEED, 0);
    }

    /**
     * Set print speed
     * @param speed Print speed
     */
    public void setPrintSpeed(int speed) {
        mServiceManager.executeCommand(PROCESS_SET_PRINT_SPEED, speed);
    }


    /**
     * Get print density
     */
    public void getPrintDensity() {
        mServiceManager.executeCommand(PROCESS_GET_PRINT_DENSITY, 0);
    }

    /**
     * Set print density
     * @param density Print density
     */
    public void setPrintDensity(int density) {
        mServiceManager.executeCommand(PROCESS_SET_PRINT_DENSITY, density);
    }

    /**
     * Get printer id for Printer
     */
    public void getPrinterId(int id) {
        mServiceManager.executeCommand(PROCESS_GET_PRINTER_ID, id);
    }

    /**
     * Set status back
     */
    public void automateStatusBack(boolean isEnable) {
        if(isEnable)
            mServiceManager.executeCommand(Command.ENABLE_ASB, false);
        else
            mServiceManager.executeCommand(Command.DISABLE_ASB, false);
    }

    //////////////////////////////////////////////////////////

    /**
     * Print and clear
     * @param getResponse set form feed back
     */
    public void formFeed(boolean getResponse) {
        // Form feed clears page mode locally, so the page-mode-only setters send nothing until
        // setPageMode is called again.
        if(mIsPageMode) mIsPageMode = false;

        mServiceManager.executeCommand(Command.FORM_FEED, getResponse);
    }

    /**
     * Select page mode
     */
    public void setPageMode() {
        // The flag is set before the command is sent and does not depend on the printer accepting
        // it.
        mIsPageMode = true;

        mServiceManager.executeCommand(Command.PAGE_MODE, false);
    }

    /**
     * Select standard mode
     */
    public void setStandardMode() {
        mIsPageMode = false;

        mServiceManager.executeCommand(Command.STANDARD_MODE, false);
    }

    /**
     * Set print area in page mode
     * @param left   set the left position
     * @param top    set the top position
     * @param right  set the right position
     * @param bottom set the bottom position
     */
    public void setPrintArea(int left, int top, int right, int bottom) {
        // Outside page mode nothing is sent and no error is reported.
        if(mIsPageMode) {
            int capacity = Command.PRINT_AREA.length + 8;
            ByteBuffer byteBuffer = ByteBuffer.allocate(capacity);

            byteBuffer.put(Command.PRINT_AREA);
            // Four 16-bit values, each low byte first: right = 575 gives 0x3F, 0x02. Java % and /
            // keep the sign, so -1 gives 0xFF, 0x00.
            byteBuffer.put ((byte)(left%256));
            byteBuffer.put ((byte)(left/256));
            byteBuffer.put ((byte)(top%256));
            byteBuffer.put ((byte)(top/256));
            byteBuffer.put ((byte)(right%256));
            byteBuffer.put ((byte)(right/256));
            byteBuffer.put ((byte)(bottom%256));
            byteBuffer.put ((byte)(bottom/256));

            mServiceManager.executeCommand(byteBuffer.array(), false);
        }
    }

    /**
     * Set printing direction
     * @param value set the printing direction
     */
    public void setPrintDirection(int value) {
        if(mIsPageMode) {
            // Any value other than the three listed falls back to left-to-right.
            switch (value) {
                case DIRECTION_BOTTOM_TO_TOP:
                    mServiceManager.executeCommand(Command.PRINT_DIRECION_BOTTOM_TO_TOP, false);
                    break;

                case DIRECTION_RIGHT_TO_LEFT:
                    mServiceManager.executeCommand(Command.PRINT_DIRECION_RIGHT_TO_LEFT, false);
                    break;

                case DIRECTION_TOP_TO_BOTTOM:
                    mServiceManager.executeCommand(Command.PRINT_DIRECION_TOP_TO_BOTTOM, false);
                    break;

                default: // DIRECTION_LEFT_TO_RIGHT
                    mServiceManager.executeCommand(Command.PRINT_DIRECION_LEFT_TO_RIGHT, false);
                    break;
            }
        }
    }

    /**
     * Set absolute print position
     * @param position set the absolute printing position
     */
    public void setAbsolutePrintPosition(int position) {
        // Unlike the vertical setter, this command is sent in standard mode too.
        int capacity = Command.ABSOLUTE_POSITION.length + 2;
        ByteBuffer byteBuffer = ByteBuffer.allocate(capacity);

        byteBuffer.put(Command.ABSOLUTE_POSITION);
        // Low byte first; 300 gives 44, 1.
        byteBuffer.put((byte)(position%256));
        byteBuffer.put((byte)(position/256));

        mServiceManager.executeCommand(byteBuffer.array(), false);
    }

    /**
     * Set absolute vertical print position
     * @param position set the absolute vertical print position
     */
    public void setAbsoluteVerticalPrintPosition(int position) {
        if(mIsPageMode) {
            int capacity = Command.ABSOLUTE_VERTICAL_POSITION.length + 2;
            ByteBuffer byteBuffer = ByteBuffer.allocate(capacity);

            byteBuffer.put(Command.ABSOLUTE_VERTICAL_POSITION);
            byteBuffer.put((byte)(position%256));
            byteBuffer.put((byte)(position/256));

            mServiceManager.executeCommand(byteBuffer.array(), false);
        }
    }

    /**
     * Update firmware
     * @param firmwarePath firmware path for update
     */
    public void updateFirmware(String firmwarePath) {
        // The path itself is sent as bytes in the platform default charset; a null path throws
        // NullPointerException.
        mServiceManager.executeCommand(PROCESS_UPDATE_FIRMWARE, firmwarePath.getBytes());
    }
}
