/*
 * A file chooser that keeps one dialog of its own and reuses it across showDialog calls.
 * approveSelection and cancelSelection record returnValue and hide that dialog, and showDialog
 * returns what was recorded once show returns. Key handling goes to AdvFileChooserUI, which setUI
 * always installs: Enter through an ancestor binding, Esc through the dialog's key listener,
 * initial focus through a deferred call.
 */
package com.alee.blaze.misc;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileSystemView;
import javax.swing.plaf.ComponentUI;

public class AdvFileChooser extends JFileChooser {
	protected int returnValue = JFileChooser.ERROR_OPTION;

    protected JDialog realDialog;

	private static AdvFileChooser fc = null;
	/**
	 * Created on first call and handed to LFRegistry; later calls return the same object.
	 */
	public static AdvFileChooser getInstance() {
		if (fc == null){
			fc = new AdvFileChooser();
			LFRegistry.getInstance().add(fc);
		}
		return fc;
	}

	/**
	 * Only this constructor binds Enter; the others call super directly.
	 */
	public AdvFileChooser(){
		registerAncestorAction(KeyEvent.VK_ENTER, 0, new AbstractAction() {
								public void actionPerformed(ActionEvent ev){
									((AdvFileChooserUI)getUI()).enterPressed();
								}
							});
	}


	private void registerAncestorAction(int ch, int modifiers, Action a) {
		ActionEvent actionMapKey = new ActionEvent(this, KeyEvent.KEY_RELEASED, "");
        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(ch, modifiers, true), actionMapKey);
        getActionMap().put(actionMapKey, a);
    }

	public AdvFileChooser(String currentDirectoryPath) {
		this(currentDirectoryPath, (FileSystemView) null);
	}

	public AdvFileChooser(File currentDirectory) {
		this(currentDirectory, ((FileSystemView) null));
	}

	public AdvFileChooser(FileSystemView fsv) {
		this((File) null, fsv);
	}

	public AdvFileChooser(File currentDirectory, FileSystemView fsv) {
		super(currentDirectory, fsv);
	}

	public AdvFileChooser(String currentDirectoryPath, FileSystemView fsv) {
		super(currentDirectoryPath, fsv);
	}

    /**
     * The passed UI is ignored and a new AdvFileChooserUI is installed, which keeps the casts to
     * AdvFileChooserUI elsewhere valid.
     */
    protected void setUI(ComponentUI newUI) {
        super.setUI(new AdvFileChooserUI(this));
    }

    public int showDialog(Component parent, String approveButtonText)
        throws HeadlessException {

        if (approveButtonText != null) {
            setApproveButtonText(approveButtonText);
            setDialogType(CUSTOM_DIALOG);
        }

        Frame frame = (parent instanceof Frame) ? (Frame) parent :
            (Frame) SwingUtilities.getAncestorOfClass(Frame.class, parent );
        String title = getUI().getDialogTitle(this);

	    // The dialog is built once with the first call's frame and parent; later calls reset
	    // returnValue to ERROR_OPTION, so closing without approve or cancel reports an error, and
	    // scroll the selected file into view.
	    if (realDialog == null) {
		    realDialog = createRealDialog(frame, title, parent);
	    } else {
		    File selectedFile = getSelectedFile();
		    if (selectedFile != null) {
			    ensureFileIsVisible( selectedFile);
		    }
			realDialog.setTitle(title);
			returnValue = ERROR_OPTION;
		}
		realDialog.pack();
		// E.g. a packed size of 500x350 becomes 540x450.
		realDialog.setSize(realDialog.getWidth() + 40, realDialog.getHeight() + 100);
		realDialog.show();
		return returnValue;
	}

	private JDialog createRealDialog(Frame frame, String title, Component parent) {

		JDialog dialog = new AdvDialog(frame, true) {
			public void show() {
				// Nested invokeLater calls defer the focus move by two event-queue passes, so it
				// runs after events queued by showing.
				SwingUtilities.invokeLater( new Runnable() {
					public void run() {
						SwingUtilities.invokeLater( new Runnable() {
				            public void run() {
								((AdvFileChooserUI)AdvFileChooser.this.getUI()).setFocusToFilesList();
				            }
				        } );
					}
				} );
				super.show();
			}

			protected void addEscQuit() {
				addKeyListener(new KeyAdapter() {
					public void keyReleased(KeyEvent e) {
						// Esc is consumed on release and handed to the UI rather than closing
						// here.
						if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
							e.consume();
							((AdvFileChooserUI)AdvFileChooser.this.getUI()).escPressed(e);
						}
					}
				});
			}
		};
		dialog.setTitle(title);
		Container contentPane = dialog.getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(this, BorderLayout.CENTER);
		dialog.pack();
		dialog.setLocationRelativeTo(parent);

		return dialog;
		}

	public void approveSelection(){
		// Set before hiding so showDialog reads the new value once show returns.
		returnValue = JFileChooser.APPROVE_OPTION;
		if(realDialog != null) {
			realDialog.setVisible(false);
		}
        fireActionPerformed(JFileChooser.APPROVE_SELECTION);
	}

    public void cancelSelection() {
		returnValue = JFileChooser.CANCEL_OPTION;
		if(realDialog != null) {
			realDialog.setVisible(false);
		}
        fireActionPerformed(JFileChooser.CANCEL_SELECTION);
    }

}
