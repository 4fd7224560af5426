package unnamed;

/** A factory that creates widgets by type name. */
public interface WidgetFactory {
	/** Create a widget from a name, configuration vector and resource path. */
	Widget create(String typeName, Config config, ResourcePath resources);
}
