/*
 * Stand-in for the host's UI library form built from XML: no host can be had. The form is
 * <form><field key=".." label=".." type=".." required="true"/>...</form>; type is text (the
 * default), password, boolean (a check box) or a type given to registerBrowser.
 */
package com.ixnodor.transform.swing;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GenericPanelXml extends GenericPanel {

    private Hashtable values;
    private Vector fields = new Vector();
    private Vector components = new Vector();
    ClassLoader callerClassLoader;

    /**
     * Reads the whole form from xml before it returns; values fill the fields.
     */
    public GenericPanelXml(InputStream xml, Hashtable values) {
        this.values = values;
        setLayout(new GridBagLayout());
        try {
            NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml)
                    .getElementsByTagName("field");
            for (int i = 0; i < list.getLength(); i++) {
                addField((Element) list.item(i), i);
            }
        } catch (Exception ex) {
            throw new IllegalArgumentException("Cannot read the form: " + ex);
        }
    }

    private void addField(Element field, int row) {
        final String key = field.getAttribute("key");
        final String type = field.getAttribute("type");
        Object value = values.get(key);
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = row;
        c.insets = new Insets(2, 4, 2, 4);
        c.anchor = GridBagConstraints.WEST;
        JComponent component;
        if (type.equals("boolean")) {
            component = new JCheckBox(field.getAttribute("label"), "true".equals(String.valueOf(value)));
        } else {
            add(new JLabel(field.getAttribute("label")), c);
            final JTextField text = type.equals("password") ? new JPasswordField(20) : new JTextField(20);
            text.setText(value == null ? "" : value.toString());
            component = text;
            if (!type.equals("") && !type.equals("text") && !type.equals("password")) {
                final JButton button = new JButton("...");
                button.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        browse(type, key, text, button);
                    }
                });
                c.gridx = 2;
                add(button, c);
            }
        }
        component.setName(key);
        c.gridx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        add(component, c);
        fields.add(field);
        components.add(component);
    }

    private void browse(String type, String key, JTextField text, Component button) {
        Class browserClass = (Class) browsers.get(type);
        if (browserClass == null) {
            return;
        }
        try {
            if (callerClassLoader != null) {
                browserClass = Class.forName(browserClass.getName(), true, callerClassLoader);
            }
            TextBrowser browser = (TextBrowser) browserClass.newInstance();
            String picked = browser.browse(key, text.getText(), values, button);
            if (picked != null) {
                text.setText(picked);
            }
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException("Cannot create the browser for " + type + ": " + ex);
        }
    }

    /**
     * Returns the given values with the fields' current values put over them (Strings, Boolean
     * for a check box), or null when validate is on and a required field is blank.
     */
    public Object getUpdatedComponent(boolean validate) {
        Hashtable result = new Hashtable(values);
        for (int i = 0; i < fields.size(); i++) {
            Element field = (Element) fields.get(i);
            Object component = components.get(i);
            Object value;
            if (component instanceof JCheckBox) {
                value = Boolean.valueOf(((JCheckBox) component).isSelected());
            } else if (component instanceof JPasswordField) {
                value = new String(((JPasswordField) component).getPassword());
            } else {
                value = ((JTextField) component).getText();
            }
            if (validate && field.getAttribute("required").equals("true") && value.toString().trim().equals("")) {
                JOptionPane.showMessageDialog(this, field.getAttribute("label") + " is required.",
                        "Missing value", JOptionPane.WARNING_MESSAGE);
                return null;
            }
            result.put(field.getAttribute("key"), value);
        }
        return result;
    }
}
