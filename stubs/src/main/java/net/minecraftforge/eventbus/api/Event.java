// Stand-in for Forge's event base class: cancel state and result, as the mod's handlers read them.
package net.minecraftforge.eventbus.api;

public class Event {
	public enum Result { DENY, DEFAULT, ALLOW }

	private boolean canceled;
	private Result result = Result.DEFAULT;

	private boolean marked(Class<? extends java.lang.annotation.Annotation> a) {
		for (Class<?> c = getClass(); c != null; c = c.getSuperclass())
			if (c.isAnnotationPresent(a))
				return true;
		return false;
	}

	public boolean isCancelable() {
		return marked(Cancelable.class);
	}

	public boolean hasResult() {
		return marked(HasResult.class);
	}

	public boolean isCanceled() {
		return canceled;
	}

	public void setCanceled(boolean cancel) {
		if (cancel && !isCancelable())
			throw new UnsupportedOperationException("Attempted to cancel an uncancelable event: " + getClass().getName());
		canceled = cancel;
	}

	public Result getResult() {
		return result;
	}

	public void setResult(Result value) {
		result = value;
	}
}
