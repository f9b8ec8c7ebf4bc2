// Stand-in for Minecraft's CreativeModeTab (Forge's builder()): title, icon and a generator of its items.
// buildContents() runs the generator, then lets mods add through Forge's BuildCreativeModeTabContentsEvent.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public class CreativeModeTab {
	private final Component displayName;
	private final Supplier<ItemStack> iconGenerator;
	private final DisplayItemsGenerator displayItemsGenerator;
	private List<ItemStack> displayItems = List.of();

	CreativeModeTab(Component displayName, Supplier<ItemStack> iconGenerator, DisplayItemsGenerator displayItemsGenerator) {
		this.displayName = displayName;
		this.iconGenerator = iconGenerator;
		this.displayItemsGenerator = displayItemsGenerator;
	}

	public static Builder builder() {
		return new Builder();
	}

	public Component getDisplayName() {
		return displayName;
	}

	public ItemStack getIconItem() {
		return iconGenerator.get();
	}

	/** Runs the generator, posts BuildCreativeModeTabContentsEvent on the mod bus, and keeps the result. */
	public List<ItemStack> buildContents() {
		// Duplicate stacks are kept here; Minecraft's tab builder throws when the same stack is
		// added twice.
		List<ItemStack> items = new ArrayList<>();
		// Always passes hasPermissions true; in Minecraft the caller supplies the display
		// parameters.
		displayItemsGenerator.accept(new ItemDisplayParameters(true), items::add);
		ResourceKey<CreativeModeTab> key = BuiltInRegistries.CREATIVE_MODE_TAB.getResourceKey(this).orElseThrow();
		FMLJavaModLoadingContext.get().getModEventBus().post(new BuildCreativeModeTabContentsEvent(this, key, items));
		displayItems = Collections.unmodifiableList(items);
		return displayItems;
	}

	/** The items of the last buildContents(). */
	public List<ItemStack> getDisplayItems() {
		return displayItems;
	}

	public interface Output {
		void m_246342_(ItemStack stack); // accept

		default void m_246326_(Item item) { // accept
			m_246342_(new ItemStack(item));
		}
	}

	@FunctionalInterface
	public interface DisplayItemsGenerator {
		void accept(ItemDisplayParameters parameters, Output output);
	}

	public record ItemDisplayParameters(boolean hasPermissions) {
	}

	public static class Builder {
		private Component displayName = Component.m_237113_("");
		private Supplier<ItemStack> iconGenerator = () -> ItemStack.f_41583_;
		private DisplayItemsGenerator displayItemsGenerator = (parameters, output) -> {
		};

		public Builder m_257941_(Component title) { // title
			displayName = title;
			return this;
		}

		public Builder m_257737_(Supplier<ItemStack> icon) { // icon
			iconGenerator = icon;
			return this;
		}

		public Builder m_257501_(DisplayItemsGenerator generator) { // displayItems
			displayItemsGenerator = generator;
			return this;
		}

		public CreativeModeTab m_257652_() { // build
			return new CreativeModeTab(displayName, iconGenerator, displayItemsGenerator);
		}
	}
}
