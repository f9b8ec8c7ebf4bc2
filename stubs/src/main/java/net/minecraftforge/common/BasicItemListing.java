// Stand-in for Forge's BasicItemListing.
package net.minecraftforge.common;

public class BasicItemListing {}
