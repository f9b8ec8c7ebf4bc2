// Stand-in for Forge's lazy optional capability value.
package net.minecraftforge.common.util;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class LazyOptional<T> {
	private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);
	private final Supplier<T> supplier;
	private T resolved;
	private boolean valid = true;

	private LazyOptional(Supplier<T> supplier) {
		this.supplier = supplier;
	}

	public static <T> LazyOptional<T> of(Supplier<T> supplier) {
		return supplier == null ? empty() : new LazyOptional<>(supplier);
	}

	@SuppressWarnings("unchecked")
	public static <T> LazyOptional<T> empty() {
		return (LazyOptional<T>) EMPTY;
	}

	@SuppressWarnings("unchecked")
	public <X> LazyOptional<X> cast() {
		return (LazyOptional<X>) this;
	}

	private T get() {
		if (!valid || supplier == null)
			return null;
		// A null from the supplier is not cached, so the supplier runs again on the next call;
		// Forge throws an IllegalStateException instead.
		if (resolved == null)
			resolved = supplier.get();
		return resolved;
	}

	public boolean isPresent() {
		return get() != null;
	}

	public void ifPresent(Consumer<? super T> consumer) {
		T v = get();
		if (v != null)
			consumer.accept(v);
	}

	public T orElse(T other) {
		T v = get();
		return v != null ? v : other;
	}

	public Optional<T> resolve() {
		return Optional.ofNullable(get());
	}

	public void invalidate() {
		if (this != EMPTY)
			valid = false;
	}

	public void revalidate() {
		valid = true;
	}
}
