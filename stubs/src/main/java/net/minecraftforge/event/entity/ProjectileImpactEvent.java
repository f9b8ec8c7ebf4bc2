// Stand-in for Forge's ProjectileImpactEvent.
package net.minecraftforge.event.entity;

public class ProjectileImpactEvent {}
