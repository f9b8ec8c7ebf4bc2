// Stand-in for Minecraft's DustParticleOptions.
package net.minecraft.core.particles;

public class DustParticleOptions {}
