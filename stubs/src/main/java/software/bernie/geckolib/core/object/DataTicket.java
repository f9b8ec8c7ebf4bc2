// Stand-in for GeckoLib's DataTicket: a typed key for data handed to animation handlers.
package software.bernie.geckolib.core.object;

public class DataTicket<D> {
	private final String id;
	private final Class<? extends D> type;

	public DataTicket(String id, Class<? extends D> type) {
		this.id = id;
		this.type = type;
	}

	@Override
	public String toString() {
		return id;
	}
}
