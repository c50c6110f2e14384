/*
 * Base for a source control's settings panel, with update and save steps.
 */
package com.ixnodor.sourcecontrol.ui;

import javax.swing.JPanel;

public abstract class SourceControlSettingsPanel extends JPanel {

    public abstract boolean updateSettings();
    public abstract void saveSettings();

}
