/*
 * Connects ReportPanel's button to report generation. A click asks for a destination folder,
 * starts the panel's progress display, writes the report through LicenseReportUserDataWriter, and
 * then shows the user data text in the panel. The work is queued with invokeLater, so it still
 * runs on the event thread but after the progress state has had a chance to paint. An IOException
 * shows a dialog and is logged, and the user data is displayed afterwards anyway.
 */
package beldetia.license.gui;

import beldetia.license.LicenseReportUserData;
import beldetia.license.LicenseReportUserDataWriter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

class ReportController {

	private static final Logger installLogger = Logger.getLogger("cxl.license.install");

	private final ReportPanel panel;

	ReportController(ReportPanel panel) {
		this.panel = panel;
		// The listener is registered at construction, so creating the controller is enough to
		// activate the button.
		panel.addButtonListener(new ButtonListener());
	}

	class ButtonListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent event) {
			final String targetDir = getTargetDirectory();
			// An empty string means the dialog was cancelled or nothing was selected, so no
			// progress starts.
			if (targetDir.isEmpty()) {
				return;
			}
			panel.startProgress();
			// Queued on the event thread, so the progress state set just before can paint before
			// generation begins.
			SwingUtilities.invokeLater(() -> {
				LicenseReportUserDataWriter userDataWriter = new LicenseReportUserDataWriter();
				userDataWriter.setTargetDirectory(targetDir);
				try {
					userDataWriter.generateReportFile();
				} catch (IOException e) {
					String message = e.getMessage();
					// A null message is replaced so the dialog never shows "null".
					message = (message == null) ? "The exception message is not specified" : message;
					String errorMessage = "The report zip file generation was failed as an IO exception occurred:\n" + message;
					JOptionPane.showMessageDialog(panel, errorMessage);
					installLogger.log(Level.INFO, e, () -> errorMessage);
				}
				// Reached whether or not generation failed, so the panel always receives the user
				// data and target folder.
				String userData = String.valueOf(new LicenseReportUserData());
				panel.displayUserData(userData, targetDir);
			});
		}

		private String getTargetDirectory() {
			JFileChooser reportDirChooser = new JFileChooser();
			reportDirChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			reportDirChooser.setAcceptAllFileFilterUsed(false);
			// With the accept-all filter disabled, this filter shows folders only.
			reportDirChooser.setFileFilter(new DirectoryFilter());
			reportDirChooser.setApproveButtonText("Select");
			reportDirChooser.setDialogTitle("Select the destination folder");
			int answer = reportDirChooser.showOpenDialog(panel);
			if (answer == JFileChooser.APPROVE_OPTION) {
				File targetDir = reportDirChooser.getSelectedFile();
				// getSelectedFile can be null even after approval; that case is turned into the
				// empty-string "no selection" value.
				return (targetDir == null) ? "" : targetDir.getAbsolutePath();
			}
			return "";
		}
	}

	private static class DirectoryFilter extends FileFilter {

		@Override
		public boolean accept(File file) {
			return file.isDirectory();
		}

		@Override
		public String getDescription() {
			return "Folders";
		}

	}
}
