/*
 * A modal dialog lists the source controls that implement SourceControlUI and shows the settings
 * panel of the selected one. It can also make that entry the default. The constructor filters the
 * manager's source controls and records where the default sits. initUI builds the layout and
 * buttons. populateListControl asks each entry for its settings panel, so sourceControlUIList and
 * sourceControlPanelUIList line up by index. Selecting a list row swaps the matching panel into
 * settingsWrapperPanel. OK first validates every panel through updateSettings and saves only if
 * all pass.
 */
package com.ixnodor.sourcecontrol.ui;

import com.ixnodor.sourcecontrol.SourceControl;
import com.ixnodor.transform.swing.JDialogBase;
import com.ixnodor.transform.swing.SwingUtils;
import com.ixnodor.transform.swing.list.JListExt;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SettingsDialog extends JDialogBase {

    JList jSourceControlList = new JListExt();
    JPanel settingsWrapperPanel = new JPanel();
    SourceControlSettingsPanel currentSettingsPanel = null;
    JPanel dialogPanel = new JPanel();
    JButton jOKButton = new JButton("OK");
    JButton jCancelButton = new JButton("Cancel");
    JScrollPane jListScrollPane = new JScrollPane();
    JCheckBox setAsDefaultCheckBox = new JCheckBox("Set as default source control");
    TitledBorder settingPanelTitle = new TitledBorder("Source Control Settings");
    /**
     * Entries here share indices with sourceControlPanelUIList, and the list model reads this list
     * directly.
     */
    List sourceControlUIList = new ArrayList();
    List sourceControlPanelUIList = new ArrayList();
    SourceControlManagerUI sourceControlManagerUI;

    public SettingsDialog(SourceControlManagerUI sourceControlManagerUI) {
        super(sourceControlManagerUI.getFrame(), "Source Control Settings", true);
        this.sourceControlManagerUI = sourceControlManagerUI;

        List sourceControls = sourceControlManagerUI.getSourceControls();
        SourceControl defaultSourceControl = sourceControlManagerUI.getDefaultSourceControl();
        // idx counts only SourceControlUI entries, so defaultIdx is a position in the filtered
        // list. If the default is absent or not a SourceControlUI, it stays 0 and the first entry
        // is selected.
        int idx = 0;
        int defaultIdx = 0;

        for (Iterator i = sourceControls.iterator(); i.hasNext();) {
            SourceControl sc = (SourceControl) i.next();
            if (sc instanceof SourceControlUI) {
                if (sc == defaultSourceControl) {
                    defaultIdx = idx;
                }
                sourceControlUIList.add(sc);
                idx++;
            }
        }

        // populateListControl fills sourceControlPanelUIList and attaches the selection listener.
        // It must run before setSelectedIndex so that selection swaps in the matching panel.
        initUI();
        populateListControl();

        // With no UI source controls nothing is selected, so no settings panel is ever shown.
        if (sourceControlUIList.size() > 0) {
            jSourceControlList.setSelectedIndex(defaultIdx);
        }
        this.setSize(560, 375);
        this.setLocationRelativeTo(this.getParent());
        SwingUtils.enableEscapeClose(this, jCancelButton);
    }

    void initUI() {
        settingsWrapperPanel.setLayout(new BorderLayout(1, 10));
        settingsWrapperPanel.setBorder(settingPanelTitle);
        settingsWrapperPanel.add(setAsDefaultCheckBox, BorderLayout.SOUTH);

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 0));
        buttonPanel.add(jOKButton);
        buttonPanel.add(jCancelButton);

        JPanel listPanel = new JPanel();
        listPanel.setLayout(new BorderLayout(10, 2));

        jSourceControlList.setFixedCellWidth(155);        
        jListScrollPane.getViewport().add(jSourceControlList, null);
        listPanel.add(jListScrollPane, BorderLayout.CENTER);
        listPanel.add(new JLabel("Source Controls"), BorderLayout.NORTH);

        dialogPanel.setBorder(new EmptyBorder(new Insets(10, 15, 10, 10)));
        dialogPanel.setLayout(new BorderLayout(10, 10));
        dialogPanel.add(listPanel, BorderLayout.WEST);
        dialogPanel.add(settingsWrapperPanel, BorderLayout.CENTER);
        dialogPanel.add(buttonPanel, BorderLayout.SOUTH);

        getContentPane().add(dialogPanel);


        jOKButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onOK();
            }
        });

        jCancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });

        // The default changes at once, not on OK, so Cancel does not undo it. Disabling the box
        // keeps the default from being unset here; sourceControlSelected re-enables it for
        // non-default entries.
        setAsDefaultCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                SourceControlUI sourceControl = (SourceControlUI) jSourceControlList.getSelectedValue();
                sourceControlManagerUI.setDefaultSourceControl(sourceControl);
                SettingsDialog.this.setAsDefaultCheckBox.setEnabled(false);
            }
        });
    }

    /**
     * Phase one calls updateSettings on every panel, not only the visible one, and stops at the
     * first false. The dialog then stays open. Only when all succeed does phase two save each
     * panel and close. With no panels, successful stays true and the dialog simply closes.
     */
    void onOK() {
        boolean successful = true;
        for (int idx = 0; idx < sourceControlPanelUIList.size(); idx++) {
            SourceControlSettingsPanel sourceControlPanel = (SourceControlSettingsPanel) sourceControlPanelUIList.get(idx);
            successful = sourceControlPanel.updateSettings();
            if (!successful) {
                break;
            }
        }

        if (successful) {
            for (int idx = 0; idx < sourceControlPanelUIList.size(); idx++) {
                SourceControlSettingsPanel sourceControlPanel = (SourceControlSettingsPanel) sourceControlPanelUIList.get(idx);
                sourceControlPanel.saveSettings();
            }
            this.dispose();
        } else {
            return;
        }
    }

    /**
     * One panel is requested per entry, in list order, so a selected index can be used directly on
     * sourceControlPanelUIList.
     */
    void populateListControl() {
        for (int idx = 0; idx < sourceControlUIList.size(); idx++) {
            SourceControlUI sourceControl = (SourceControlUI) sourceControlUIList.get(idx);
            SourceControlSettingsPanel panel = sourceControl.getSettingsPanel();
            sourceControlPanelUIList.add(panel);
        }

        ListModel listModel = new AbstractListModel() {
            @Override
            public int getSize() {
                return sourceControlUIList.size();
            }

            @Override
            public Object getElementAt(int index) {
                return sourceControlUIList.get(index);
            }
        };

        jSourceControlList.setModel(listModel);
        jSourceControlList.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Events fired while the selection is still adjusting are skipped, so the panel is
                // swapped once per completed selection.
                if (!e.getValueIsAdjusting()) {
                    sourceControlSelected();
                }
            }
        });

        jSourceControlList.setCellRenderer(new SourceControlRenderer());
    }

    void sourceControlSelected() {
        int idx = jSourceControlList.getSelectedIndex();
        // An index of -1 means the selection was cleared, and the current panel is left in place.
        if (idx >= 0) {
            if (currentSettingsPanel != null) {
                // The old panel must be removed first, because add with no constraint puts the new
                // one in BorderLayout's centre slot.
                settingsWrapperPanel.remove(currentSettingsPanel);
            }
            SourceControlUI sourceControl = (SourceControlUI) jSourceControlList.getSelectedValue();
            currentSettingsPanel = (SourceControlSettingsPanel) sourceControlPanelUIList.get(idx);
            settingPanelTitle.setTitle(sourceControl.getName() + " Settings");
            settingsWrapperPanel.add(currentSettingsPanel);

            boolean isDefault = sourceControlManagerUI.getDefaultSourceControl() == sourceControl;
            setAsDefaultCheckBox.setSelected(isDefault);
            // The checkbox is enabled only for non-default entries; the default cannot be unticked
            // from here.
            setAsDefaultCheckBox.setEnabled(!isDefault);

            // The wrapper's children changed while the dialog may already be visible, so layout
            // and painting are redone.
            this.validate();
            this.repaint();
        }
    }

    protected class SourceControlRenderer extends DefaultListCellRenderer {

        /**
         * The superclass call applies the usual selection colours and focus look. Text and icon
         * are then replaced with the source control's name and icon. The bundled image is used as
         * a fallback and may itself be null, leaving no icon.
         */
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            SourceControlUI sui = (SourceControlUI)value;
            this.setText(sui.getName());
            Icon icon = sui.getIcon();
            if(icon == null){
                icon = getImage("/images/section.gif");
            }
            this.setIcon(icon);
            return this;
        }
    }

    private static Class settingsDialogClass;
    /**
     * The class is looked up by name once and cached in the static field. The leading "/" makes
     * the resource path absolute on the classpath. A missing resource yields null rather than an
     * exception.
     */
    static ImageIcon getImage(String uri) {
        if (settingsDialogClass == null) {
            try {
                settingsDialogClass = Class.forName("com.ixnodor.sourcecontrol.ui.SettingsDialog");
            } catch (ClassNotFoundException ex) {
                throw new NoClassDefFoundError(ex.getMessage());
            }
        }
        URL url = settingsDialogClass.getResource(uri);
        if (url != null) {
            return new ImageIcon(url);
        } else {
            return null;
        }
    }
}
