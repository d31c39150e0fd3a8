/*
 * Reads a PNG resource into ARGB pixels and resamples it by nearest neighbour into a new image
 * that keeps alpha; the other two methods keep one string as record 1 of a named record store,
 * create the store when it is missing, and swallow every failure.
 */
package com.bigmonsterapps.primary;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * The Utils class: image scaling and record store access shared by the game's classes.
 */
public final class Utils {

  /**
   * Loads an image resource and scales it to the given size.
   * 
   * @param path Resource path of the image
   * @param width Width of the returned image
   * @param height Height of the returned image
   * @return the scaled image
   * @throws IOException if the resource can't be read
   */
  public static Image loadScaledImage(String path, int width, int height) throws IOException {
    Image source = Image.createImage(path);
    int sourceWidth = source.getWidth();
    int sourceHeight = source.getHeight();
    int[] sourcePixels = new int[sourceWidth * sourceHeight];
    source.getRGB(sourcePixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);

    // Nearest neighbour: each target pixel takes the source pixel it falls on.
    int[] pixels = new int[width * height];
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        // Integer division picks the source pixel. Scaling a 10 by 4 source to 33 by 7, target
        // (32, 6) reads column 32 * 10 / 33 = 9 and row 6 * 4 / 7 = 3, so the index stays inside
        // the source.
        pixels[y * width + x] =
            sourcePixels[(y * sourceHeight / height) * sourceWidth + x * sourceWidth / width];
      }
    }
    // true keeps each pixel's alpha byte, so transparent parts of the source stay transparent.
    return Image.createRGBImage(pixels, width, height, true);
  }

  /**
   * Reads the value kept in a record store.
   * 
   * @param name Name of the record store
   * @return the value, or "" where the store holds none
   */
  public static String readRecord(String name) {
    String value = "";
    try {
      RecordStore store = RecordStore.openRecordStore(name, true);
      // Only record 1 is read; the first addRecord in writeRecord gives a new store that id.
      if (store.getNumRecords() > 0) {
        value = new String(store.getRecord(1));
      }
      store.closeRecordStore();
    } catch (Exception e) {
    }
    // A failure returns the same value as an empty store, so callers can't tell the two apart.
    return value;
  }

  /**
   * Keeps a value in a record store, in place of the one it held.
   * 
   * @param name Name of the record store
   * @param value Value to keep
   */
  public static void writeRecord(String name, String value) {
    try {
      RecordStore store = RecordStore.openRecordStore(name, true);
      byte[] data = value.getBytes();
      // Later writes overwrite record 1, so a store written only here holds at most one record.
      if (store.getNumRecords() > 0) {
        store.setRecord(1, data, 0, data.length);
      } else {
        store.addRecord(data, 0, data.length);
      }
      store.closeRecordStore();
    } catch (Exception e) {
    }
  }
}
