/*
 * Declares an empty class with no fields, methods or event handlers.
 */
package net.mcreator.fromthecaves.client.screens;

public class ZakKnockoutOverlay {
}
