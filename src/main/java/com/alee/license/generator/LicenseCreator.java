/*
 * Generates license keys and writes them as XML license files, either from a modal Swing dialog or
 * from command-line flags. main opens the dialog first. Because the dialog is modal, flag handling
 * only runs after it is hidden, and its Close button exits the process instead. Both paths turn
 * the inputs into a Key through KeyGenerator.generateKey and hand it to savingLicense, which
 * writes a license element holding registered, product, version, an optional expiration and the
 * key text.
 */
package com.alee.license.generator;

import com.alee.blaze.misc.AdvFileChooser;
import com.alee.license.Key;
import com.alee.license.LicenseFileFormat;
import com.alee.tools.runtime.DeploymentFactory;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import oracle.xml.parser.v2.XMLDocument;

import org.w3c.dom.Element;

public class LicenseCreator implements LicenseFileFormat {
    /**
     * @param args -n<#RegistrarateInfo> -p<#ProductName> -v<#Version> [-d<#ExpirationDate:"dd.MM.yyyy">]
     */
    public static void main(String[] args) {
        // The constructor calls show() on a modal dialog, so this line blocks until the dialog is
        // hidden, for example from the window frame; the Close button calls System.exit and never
        // returns here.
        new LicenseDialogCreator();
        String regInfo = null;
        String productName = null;
        String productVersion = null;
        String expDate = null;
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            // A flag matches when its text appears anywhere in the argument, and the first two
            // characters are dropped, so -pBlaze gives Blaze. Checks run in n, p, v, d order, so
            // an argument containing both -n and -p counts as -n.
            if (arg.indexOf("-n") != -1) {
                regInfo = arg.substring(2);
            } else if (arg.indexOf("-p") != -1) {
                productName = arg.substring(2);
            } else if (arg.indexOf("-v") != -1) {
                productVersion = arg.substring(2);
            } else if (arg.indexOf("-d") != -1) {
                expDate = arg.substring(2);
            }
        }

        // -d is optional; without it the key is built for an endless license.
        if (regInfo == null ||
            productName == null ||
            productVersion == null) {
            showUsage();
        } else {
            try {
                // On this path the license is written to license.xml in the current working
                // directory, replacing any earlier content.
                File licenseFile = new File("license.xml");
                if(!licenseFile.exists()) {
                    licenseFile.createNewFile();
                }
                createLicense(regInfo,
                              productName,
                              productVersion,
                              expDate,
                              new FileOutputStream(licenseFile));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses the optional dd.MM.yyyy text, builds the Key and writes it. On a bad date it prints
     * usage and returns without writing, so the license.xml opened by main is left empty.
     */
    public static void createLicense(String regInfo,
                                     String productName,
                                     String productVersion,
                                     String expittionDate,
                                     OutputStream outputStream) {
        Date expDate = null;
        DateFormat expDateFrm = new SimpleDateFormat("dd.MM.yyyy");
        try {
            if (expittionDate != null) {
                // SimpleDateFormat is lenient by default, so an out-of-range day such as 32 rolls
                // into the next month rather than raising ParseException.
                expDate = expDateFrm.parse(expittionDate);
            }
        } catch (ParseException e) {
            System.out.println("Date format error!");
            showUsage();
            return;
        }
        Key key = KeyGenerator.generateKey(regInfo,
                                           productName,
                                           productVersion,
                                           expDate);
        savingLicense(key, outputStream);
    }

    /**
     * Writes the license element with its children in fixed order: registered, product, version,
     * optional expiration and key. The text comes from the Key's getters, not from the caller's
     * raw inputs.
     */
    public static void savingLicense(Key key, OutputStream outputStream) {
        XMLDocument doc = new XMLDocument();

        Element licElement = (Element) doc.appendChild(doc.createElement("license"));

        Element regElement = (Element) licElement.appendChild(doc.createElement("registered"));
        regElement.appendChild(doc.createTextNode(key.getRegInfo()));

        Element productElement = (Element) licElement.appendChild(doc.createElement("product"));
        productElement.appendChild(doc.createTextNode(key.getProductName()));

        Element versionElement = (Element) licElement.appendChild(doc.createElement("version"));
        versionElement.appendChild(doc.createTextNode(key.getProductVersion()));

        // The expiration element is omitted when the Key reports no date; otherwise it is written
        // with the same dd.MM.yyyy pattern used to build the key.
        if (key.getExpirationDate() != null) {
           Element dataElement = (Element) licElement.appendChild(doc.createElement("expiration"));
           DateFormat df = new SimpleDateFormat("dd.MM.yyyy");
           dataElement.appendChild(doc.createTextNode(df.format(key.getExpirationDate())));
        }

        Element keyElement = (Element) licElement.appendChild(doc.createElement("key"));
        // The key element holds key.toString(), the same text the dialog shows after Generating.
        keyElement.appendChild(doc.createTextNode(key.toString()));

        try {
            doc.print(outputStream);
        } catch (IOException e) {
        }
    }

    public static void showUsage() {
        System.out.println("The syntax is:");
        System.out.println("java com.alee.license.LicenseCreator -nRegInfo -pProductName -vProductVersion [-dExpiration ('dd.MM.yyyy')]");
    }

    /**
     * Modal dialog for entering name, product, version and an optional expiration. Generating
     * shows the key, and Save asks for a file and writes the license.
     */
    private static class LicenseDialogCreator extends JDialog {
        JTextField name = new JTextField();
        /**
         * Product and version come from the fixed lists below, so the command line is the only way
         * to use other values.
         */
        JComboBox prodName = new JComboBox(getProducts());
        JComboBox prodVers = new JComboBox(getProductVersions());
        JTextField date = new JTextField();
        JTextField key = new JTextField();

        public LicenseDialogCreator() {
            setTitle("License creator");
            setModal(true);
            JPanel mainPanel = new JPanel(new VerticalFlowLayout());
            mainPanel.add(new JLabel("Name:"));
            mainPanel.add(name);
            mainPanel.add(new JLabel("Product:"));
            mainPanel.add(prodName);
            mainPanel.add(new JLabel("Product version:"));
            mainPanel.add(prodVers);
            mainPanel.add(new JLabel("Exired date (if date is endless field must be empty): "));
            mainPanel.add(date);
            mainPanel.add(new JSeparator(SwingConstants.HORIZONTAL));
            mainPanel.add(new JLabel("Key:"));
            mainPanel.add(key);

            JPanel butPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            JButton ok = new JButton("Generating");
            final JButton save = new JButton("Save");
            JButton close = new JButton("Close");

            butPanel.add(ok);
            butPanel.add(save);
            butPanel.add(close);

            getContentPane().setLayout(new BorderLayout());
            getContentPane().add(mainPanel, BorderLayout.CENTER);
            getContentPane().add(butPanel, BorderLayout.SOUTH);

            close.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    hide();
                    System.exit(0);
                }
            });

            ok.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Save is enabled only after a key was built, and is disabled again when the
                    // date fails to parse.
                    Key keyG = ok();
                    if (keyG != null) {
                        LicenseDialogCreator.this.key.setText(keyG.toString());
                    }
                    save.setEnabled(keyG != null);
                }
            });

            save.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    save();
                }
            });

            // Save starts disabled so no file can be written before one successful Generating.
            save.setEnabled(false);

            pack();
            // Centers the dialog: on a 1024-pixel-wide screen, a 400-pixel-wide dialog gets x =
            // 512 - 200 = 312.
            int x = Toolkit.getDefaultToolkit().getScreenSize().width / 2 - getWidth() / 2;
            int y = Toolkit.getDefaultToolkit().getScreenSize().height / 2 - getHeight() / 2;
            setLocation(x, y);
            show();
        }

        /**
         * Returns the Key for the current field values, or null after showing a message when the
         * date text does not parse. An empty date field means no expiration.
         */
        private Key ok() {
            Date expDate = null;
            DateFormat expDateFrm = new SimpleDateFormat("dd.MM.yyyy");
            try {
                if (date.getText() != null && !date.getText().equals("")) {
                    expDate = expDateFrm.parse(date.getText());
                }
            } catch (ParseException e1) {
                JOptionPane.showMessageDialog(LicenseDialogCreator.this, "Date is incorrect format");
                return null;
            }
            Key keyG = KeyGenerator.generateKey(name.getText(),
                                                prodName.getSelectedItem().toString(),
                                                prodVers.getSelectedItem().toString(),
                                                expDate);
            return keyG;
        }

        private void save() {
            AdvFileChooser fc = new AdvFileChooser(DeploymentFactory.getConfRoot());
            // 0 - the user approved the selection
            if (fc.showDialog(LicenseDialogCreator.this,"Save") == 0) {
                try {
                    File selectedFile = fc.getSelectedFile();
                    if(!selectedFile.exists()) {
                        selectedFile.createNewFile();
                    }
                    // The key is rebuilt from the current fields rather than taken from the key
                    // text field, so edits made after Generating are what gets saved.
                    Key keyG = ok();
                    if (keyG == null) {
                        return;
                    }
                    savingLicense(keyG, new FileOutputStream(selectedFile));
                } catch (IOException e) {
                }
            }
        }

        private String[] getProducts() {
            String[] products = new String[2];
            products[0] = "Blaze";
            products[1] = "XML Siter";
            return products;
        }

        private String[] getProductVersions() {
            String[] versions = new String[3];
            versions[0] = "Demo";
            versions[1] = "CM_AS_TAMINO";
            versions[2] = "v1.0";
            return versions;
        }
    }
}
