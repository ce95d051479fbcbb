package app.security;

/**
 * Static check: a non-null value throws ClassCastException, and null passes.
 */
public final class NullGuard {

   /**
    * Throws a {@link ClassCastException} when the value is not null.
    *
    * @param target the value to check
    */
   public static void requireNull(Object target) {
      if (target != null) {
         throw new ClassCastException();
      }
   }
}
