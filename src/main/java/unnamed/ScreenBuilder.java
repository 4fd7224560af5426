/*
 * Builds a screen's widget tree from an XML file, acting as the parser's callback. loadScreen puts
 * the screen on a stack, each element pushes one entry in onCommand, and onLink pops one, so the
 * top is the current parent. Elements named res, param or ref. change the resource path, the
 * screen properties or the stored templates, and push null. Any other element becomes a widget,
 * made by the screen itself when it is a WidgetFactory and otherwise by WidgetFactory2, and is
 * added to the parent on top. Every callback also reports parse progress to the platform service.
 */
package unnamed;

public final class ScreenBuilder extends ScreenListener
{
    private WidgetFactory2 widgetFactory = new WidgetFactory2();
    private Actor screen = null;
    private XmlParser loader = new XmlParser();
    private SortableVector stack = new SortableVector();
    private Config tempAttributes = new Config();


    private void updateLoadProgress()
    {
        if (ServiceLocator.hasService())
        {
            PlatformBridge service = ServiceLocator.getService();
            float progress;
            if (loader.reader != null)
            {
                Utf8Reader input = loader.reader;
                // The fraction of the file read so far: 2048 of 8192 bytes gives 0.25, and an
                // unknown limit reports 0.
                progress = input.limit > 0L ? (float) input.bytesRead / input.limit : 0.0F;
            }
            else
            {
                progress = 0.0F;
            }
            service.setLoadProgress(progress);
        }
    }


    @Override
    public final void onEnter()
    {
        updateLoadProgress();
    }


    /**
     * Merges named templates from the level into atts. Each template is merged first and atts laid
     * over it, so the entries atts already has take precedence. A dotted name such as a.b applies
     * the template for each part in order and returns only the first part as the name.
     */
    private String resolveRef(final String attval, final Config atts)
    {
        String name = attval;
        Config nxt;
        if (name.indexOf('.') > 0)
        {
            String[] list = StringUtils.split(name, ".");
            name = list[0];

            for (int i = 0; i < list.length; ++i)
            {
                String nm = list[i];
                nxt = screen.getLevel().getProperty(nm);
                if (nxt != null)
                {
                    tempAttributes.clear();
                    tempAttributes.mergeFrom(nxt);
                    tempAttributes.mergeFrom(atts);
                    atts.mergeFrom(tempAttributes);
                }
            }
        }
        else
        {
            nxt = screen.getLevel().getProperty(name);
            if (nxt != null)
            {
                tempAttributes.clear();
                tempAttributes.mergeFrom(nxt);
                tempAttributes.mergeFrom(atts);
                atts.mergeFrom(tempAttributes);
            }
        }
        return name;
    }


    @Override
    public final void onCommand(final String name, final Config atts)
    {
        updateLoadProgress();

        final ResourcePath dir = screen.getLevel();
        Widget widget = null;

        if (name.equalsIgnoreCase("res"))
        {
            String filename = atts.getString("path");
            if (filename == null || filename.length() == 0)
            {
                Logger2.logError(this, "wrong path attribute.");
            }
            else
            {
                dir.addPath(filename);
            }
            // Null is still pushed so that the matching pop in onLink stays balanced.
            stack.add(null);
        }
        else if (name.equalsIgnoreCase("param"))
        {
            screen.getProperties().mergeFrom(atts);
            stack.add(null);
        }
        else if (name.startsWith("ref."))
        {
            String newname = name.substring(4);
            newname = resolveRef(newname, atts);

            Config copy = new Config();
            copy.mergeFrom(atts);
            // A copy is stored, so later changes to atts do not alter the template.
            screen.getLevel().putProperty(newname, copy);

            stack.add(null);
        }
        else
        {
            // resolveRef runs even when a class attribute is present, so templates named by the
            // element are merged either way.
            final String clazz = atts.getStringOr("class", resolveRef(name, atts));
            if (screen instanceof WidgetFactory)
            {
                widget = ((WidgetFactory) screen).create(clazz, atts, dir);
            }

            if (widget == null)
            {
                widget = widgetFactory.create(clazz, atts, dir);
            }

            if (widget != null)
            {
                ((WidgetFilter) stack.peek()).accept(widget);
                stack.add(widget);
                if (atts.getBoolean("focused", false) && widget instanceof ActiveItem)
                {
                    ((ActiveItem) widget).requestFocus();
                }
            }
            else
            {
                // Null keeps the nesting balanced for an element that produced no widget.
                stack.add(null);
            }
        }
    }


    /**
     * Returns false for a null screen, a missing file, or any exception during parsing (the
     * exception is logged). Widgets built before a failure stay attached.
     */
    public final boolean loadScreen(final Actor scr, final String filename)
    {
        if (scr == null)
        {
            Logger2.logError(this, "null screen");
            return false;
        }

        screen = scr;
        stack.clear();
        stack.add(scr);

        ResourceStream stream = scr.getLevel().getFile(filename);
        if (stream == null)
        {
            return false;
        }
        else
        {
            boolean loaded = false;
            try
            {
                loader.parse(stream, this);
                loaded = true;
            }
            catch (Exception ex)
            {

                Logger2.logException(this, ex);
                loaded = false;
            }

            return loaded;
        }
    }


    @Override
    public final void onExit()
    {
        updateLoadProgress();
    }


    @Override
    public final void onLink(final String reference)
    {
        updateLoadProgress();
        stack.pop();
    }


    @Override
    public final void onMessage(final String txt)
    {
        updateLoadProgress();
        // Text content goes to the current element only when it is WrappedText; otherwise the text
        // is dropped.
        Object entity = stack.peek();

        if (entity instanceof WrappedText)
        {
            WrappedText label = (WrappedText) entity;
            label.setText(txt);
        }
    }


    @Override
    public final ResourceStream findResource(final String filename)
    {
        return screen.getLevel().getFile(filename);
    }

}
