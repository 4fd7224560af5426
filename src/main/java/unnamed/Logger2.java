/*
 * Static logging with separate switches for info, warning and error. Lines take the form "[level]
 * : message", or "[level] ClassName : message" when an object is given, and go to the
 * ServiceLocator service when one exists, otherwise to standard output. Error-level calls also
 * print a stack trace. Every method locks the class, so lines from different threads do not
 * interleave.
 */
package unnamed;

public final class Logger2 {
   private static boolean infoEnabled = true;
   private static boolean warnEnabled = true;
   private static boolean errorEnabled = true;

   public static synchronized void logException(Exception exception) {
      if(errorEnabled) {
         // Only the class name and message are logged as text; the full trace goes through
         // printStackTrace.
         log("E", exception.getClass().getName() + ":" + exception.getMessage());
         exception.printStackTrace();
      }

   }

   public static synchronized void logException(Object obj, Exception exception) {
      if(errorEnabled) {
         log(obj, "E", exception.getClass().getName() + ":" + exception.getMessage());
         exception.printStackTrace();
      }

   }

   public static synchronized void logInfo(Object obj, String s) {
      if(infoEnabled) {
         log(obj, "I", s);
      }

   }

   private static synchronized void log(Object obj, String level, String message) {
      // obj must not be null, since its class supplies the name; a nested class such as
      // unnamed.Outer$Inner shows as Outer$Inner.
      StringBuffer buffer = (new StringBuffer()).append("[").append(level).append("] ");
      // Only the simple class name is kept: "unnamed.ObjectStack" becomes
      // "ObjectStack".
      String name = obj.getClass().getName();
      write(buffer.append(name.substring(name.lastIndexOf('.') + 1)).append(" : ").append(message).toString());
   }

   public static synchronized void logInfo(String s) {
      if(infoEnabled) {
         log("I", s);
      }

   }

   private static synchronized void log(String level, String message) {
      write("[" + level + "] : " + message);
   }

   public static synchronized void setInfoEnabled(boolean enabled) {
      infoEnabled = enabled;
   }

   public static synchronized void logWarning(Object obj, String s) {
      if(warnEnabled) {
         log(obj, "W", s);
      }

   }

   public static synchronized void logWarning(String s) {
      if(warnEnabled) {
         log("W", s);
      }

   }

   public static synchronized void setWarnEnabled(boolean enabled) {
      warnEnabled = enabled;
   }

   public static synchronized void logError(Object obj, String s) {
      if(errorEnabled) {
         // The Exception built below is never thrown; it exists only to print the caller's stack.
         log(obj, "E", s);
         (new Exception(s)).printStackTrace();
      }

   }

   public static synchronized void logError(String s) {
      if(errorEnabled) {
         log("E", s);
         (new Exception(s)).printStackTrace();
      }

   }

   public static synchronized void setErrorEnabled(boolean enabled) {
      errorEnabled = enabled;
   }

   private static synchronized void write(String s) {
      if(ServiceLocator.hasService()) {
         ServiceLocator.getService().log(s);
      } else {
         System.out.println(s);
      }

      // Standard output is flushed even when the service received the line.
      System.out.flush();
   }
}
