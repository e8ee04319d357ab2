/*
 * Keeps the last delivery address as JSON in one private file in the app's internal storage and
 * reads it back. getLastAddress prefers the address held by MenuCoreModule and uses the file only
 * when the module has none. Saving serializes with Gson and overwrites the file. A missing or
 * unreadable file yields null instead of an exception.
 */
package com.dorrifen.sdk.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.dorrifen.sdk.models.DeliveryAddress;
import com.dorrifen.sdk.modules.MenuCoreModule;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class LastDeliveryAddressUtil {

    /**
     * The reader and the writer share this one file name, so changing it leaves addresses that
     * were already saved unread.
     */
    public final static String addressFileName = "my_saved_address";

    public static String readAddressFromInternalStorage(Context context) {
        FileInputStream fis = null;
        try {
            // A missing file, as before the first save, returns null.
            fis = context.openFileInput(addressFileName);
        } catch (FileNotFoundException e) {
            return null;
        }
        InputStreamReader isr = new InputStreamReader(fis, StandardCharsets.UTF_8);
        StringBuilder builder = new StringBuilder();
        try (BufferedReader bufferedReader = new BufferedReader(isr)) {
            String line = bufferedReader.readLine();
            while (line != null) {
                // A newline is added back after each line, so the returned text always ends with
                // one; Gson skips that whitespace when parsing.
                builder.append(line).append('\n');
                line = bufferedReader.readLine();
            }
        } catch (IOException e) {
            // The saved address could not be read.
            return null;
        }
        return builder.toString();
    }

    public static DeliveryAddress getLastAddress(MenuCoreModule menuCoreModule, Context context) {
        DeliveryAddress address = menuCoreModule.getCustomerDeliveryAddress();
        // The in-memory address wins; the file is read only when the module returns null.
        if (address != null) return address;
        return getLastAddressFromInternalStorage(context);
    }

    public static DeliveryAddress getLastAddressFromInternalStorage(Context context) {
        File file = new File(context.getApplicationContext().getFilesDir(), addressFileName);
        // Checks the application context's files directory, the same place openFileInput reads
        // from.
        if (!file.exists()) {
            return null;
        }
        String jsonAddress = readAddressFromInternalStorage(context);
        if (jsonAddress == null) {
            return null;
        }
        return new Gson().fromJson(jsonAddress, DeliveryAddress.class);
    }

    public static void saveAddressToInternalStorage(Context context, DeliveryAddress deliveryAddress) {
        String address = new Gson().toJson(deliveryAddress);
        String filename = addressFileName;
        File file = new File(context.getFilesDir(), filename);
        // MODE_PRIVATE replaces any earlier content, so only the latest address is kept. getBytes
        // uses the platform charset, which is UTF-8 on Android and matches the UTF-8 reader.
        try (FileOutputStream outputStream = context.openFileOutput(filename, Context.MODE_PRIVATE)) {
            outputStream.write(address.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
