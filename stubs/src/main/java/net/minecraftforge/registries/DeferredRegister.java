// Stand-in for Forge's deferred register: entries are made when the host fires the RegisterEvent of their registry.
package net.minecraftforge.registries;

import java.util.*;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
	private final ResourceKey<? extends Registry<T>> registryKey;
	private final String modid;
	private final Map<RegistryObject<? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
	private boolean seenRegisterEvent;

	private DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String modid) {
		this.registryKey = registryKey;
		this.modid = modid;
	}

	public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
		return new DeferredRegister<>(registry.getRegistryKey(), modid);
	}

	public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> key, String modid) {
		return new DeferredRegister<>(key, modid);
	}

	public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> sup) {
		if (seenRegisterEvent)
			throw new IllegalStateException("Cannot register new entries to DeferredRegister after RegisterEvent has been fired.");
		RegistryObject<I> registryObject = new RegistryObject<>(registryKey, new ResourceLocation(modid, name));
		if (entries.putIfAbsent(registryObject, sup) != null || entries.keySet().stream().filter(o -> o.getId().equals(registryObject.getId())).count() > 1)
			throw new IllegalArgumentException("Duplicate registration " + name);
		return registryObject;
	}

	public void register(IEventBus bus) {
		bus.addListener(RegisterEvent.class, this::addEntries);
	}

	@SuppressWarnings("unchecked")
	private void addEntries(RegisterEvent event) {
		if (!event.getRegistryKey().location().equals(registryKey.location()))
			return;
		seenRegisterEvent = true;
		for (Map.Entry<RegistryObject<? extends T>, Supplier<? extends T>> e : entries.entrySet()) {
			RegistryObject<T> registryObject = (RegistryObject<T>) e.getKey();
			event.register(registryKey, registryObject.getId(), () -> {
				registryObject.value = e.getValue().get();
				return registryObject.value;
			});
		}
	}

	/**
	 * Gives a copy made at the call, so entries registered afterwards do not appear in it; Forge's
	 * returns a live unmodifiable view of the entries.
	 */
	public Collection<RegistryObject<T>> getEntries() {
		List<RegistryObject<T>> list = new ArrayList<>();
		entries.keySet().forEach(o -> list.add(cast(o)));
		return Collections.unmodifiableList(list);
	}

	@SuppressWarnings("unchecked")
	private static <T> RegistryObject<T> cast(RegistryObject<? extends T> o) {
		return (RegistryObject<T>) o;
	}
}
