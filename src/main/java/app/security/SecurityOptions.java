/*
 * Mutable options holder whose single flag is on by default.
 */
package app.security;

public final class SecurityOptions {
   public boolean enabled = true;
}
