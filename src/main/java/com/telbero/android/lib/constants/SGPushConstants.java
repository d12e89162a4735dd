/*
 * An empty interface; implementing it adds no constants or methods.
 */
package com.telbero.android.lib.constants;

public interface SGPushConstants {
}
