// Stand-in for AndroidUtilCode's RomUtils: ROM brand lists and ROM versions read from the build properties.
package com.bumptech.glide;

import android.os.Build;
import android.text.TextUtils;
import java.util.Locale;
import rom.RomInfo;

public final class RomHelper {
   public static RomInfo romInfo;
   public static String[] huaweiRoms = {"huawei"}, vivoRoms = {"vivo"}, xiaomiRoms = {"xiaomi"}, oppoRoms = {"oppo"},
      leecoRoms = {"leeco", "letv"}, qikuRoms = {"360", "qiku"}, zteRoms = {"zte"}, oneplusRoms = {"oneplus"},
      nubiaRoms = {"nubia"}, coolpadRoms = {"coolpad", "yulong"}, lgRoms = {"lg", "lge"}, googleRoms = {"google"},
      samsungRoms = {"samsung"}, meizuRoms = {"meizu"}, lenovoRoms = {"lenovo"}, smartisanRoms = {"smartisan", "deltainno"},
      htcRoms = {"htc"}, sonyRoms = {"sony"}, gioneeRoms = {"gionee", "amigo"}, motorolaRoms = {"motorola"};

   public static boolean isRightRom(String brand, String manufacturer, String[] names) {
      for (String name : names) {
         if (brand.contains(name) || manufacturer.contains(name)) return true;
      }
      return false;
   }

   // The property's value; when it is missing, Build.DISPLAY in lower case; else "unknown".
   public static String getRomVersion(String property) {
      String value = "";
      if (!TextUtils.isEmpty(property)) {
         try {
            // Unlike AndroidUtilCode, which first tries the getprop shell command and the
            // build.prop file, this stub reads the property only through SystemProperties
            // reflection.
            value = (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class)
               .invoke(null, property, "");
         } catch (ReflectiveOperationException e) {
            value = "";
         }
      }
      if (TextUtils.isEmpty(value) && !TextUtils.isEmpty(Build.DISPLAY)) value = Build.DISPLAY.toLowerCase(Locale.ROOT);
      return TextUtils.isEmpty(value) ? "unknown" : value;
   }
}
