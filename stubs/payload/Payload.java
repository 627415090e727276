/*
 * Stand-in for the consent service's request payload (not served here); only a field's type.
 */
package payload;

public final class Payload {
}
