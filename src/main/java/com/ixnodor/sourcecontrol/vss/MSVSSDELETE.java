package com.ixnodor.sourcecontrol.vss;

import com.ixnodor.sourcecontrol.SourceControlException;
import com.ixnodor.sourcecontrol.types.Commandline;

/**
* Deletes a VSS item from the source control repository.
*/
public class MSVSSDELETE extends MSVSS {

     /**
      * Autoresponse value, or null when none is set.
      */
      private String m_AutoResponse = null;

     /**
      * Smart mode.
      */
     private boolean m_SmartMode = false;

     /**
      * No argument constructor.
      */
     public MSVSSDELETE() {
     }

     /**
      * Execute the MSVSSDelete.
      */
     public void execute() throws SourceControlException {
          // The command is built as "Delete <vsspath>", then autoresponse, smart mode and login
          // flags are appended in the order of the calls below.
          Commandline cmd = new Commandline();
          
          cmd.setExecutable(getSSCommand());
          cmd.createArgument().setValue("Delete");
          cmd.createArgument().setValue(getVsspath());
          
          this.getAutoresponse(cmd);
          
          this.getSmartMode(cmd);
          
          this.getLoginCommand(cmd);

        // Any nonzero exit code counts as failure, and the message carries the full command line.
        int result = run(cmd);
        if (result != 0) {
            String message = "Failed executing: " + cmd.toString();
            throw new SourceControlException(message);
        }
     }

     /**
      * Sets the autoresponse value; "" and "null" clear it.
      * @see MSVSSDELETE#getAutoresponse
      * @param autoresponse The autoresponse value.
      */
     public void setAutoresponse(String autoresponse) {
          // The comparison is case-sensitive, so "NULL" is kept as a value. getAutoresponse then
          // emits plain -I- for it, as for any value other than Y or N.
          if (autoresponse.equals("") || autoresponse.equals("null")) {
               m_AutoResponse = null;
          }
          else
          m_AutoResponse = autoresponse;
     }

     /**
      * Adds the autoresponse flag to the command line.
      * "Y" gives -I-Y, "N" gives -I-N, anything else gives -I-.
      * @param cmd The command line.
      * @see MSVSSDELETE#setAutoresponse
      */
     public void getAutoresponse(Commandline cmd) {
          // Y and N match ignoring case. Null and every other value give the bare -I-, so an -I
          // flag is always added.
          if (m_AutoResponse == null) {
               cmd.createArgument().setValue("-I-");
          } else if (m_AutoResponse.equalsIgnoreCase("Y")) {
               cmd.createArgument().setValue("-I-Y");
          } else if (m_AutoResponse.equalsIgnoreCase("N")) {
               cmd.createArgument().setValue("-I-N");
          } else {
               cmd.createArgument().setValue("-I-");
          }
     }

     /**
      * Sets whether or not to use smart mode when deleting.
      */
     public final void setSmartMode(boolean smartMode) {
          m_SmartMode = smartMode;
     }

     /**
      * Adds the smart mode flag to the command line when smart mode is on.
      */
     public void getSmartMode(Commandline cmd) {
          // When smart mode is off, no flag is added.
          if (!m_SmartMode) {
               return;
          }
          cmd.createArgument().setValue("-S");
     }
     
}
