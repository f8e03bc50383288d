/*
 * Builds the About screens opened from the main canvas. showMenu puts a two-row implicit list on
 * the display, commandAction turns a selection into a form built by showAbout, and Back returns
 * either to the main canvas or to the list. The field state records which screen is showing (1 for
 * the list, 2 or 3 for the product or company form) and decides where Back goes. The texts and the
 * logo are prepared once in the constructor and reused on every visit.
 */
package app;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

final class AboutScreen implements CommandListener {
    private String appName;
    private VMidlet midlet;
    private int state;
    private String[] menuItems = {"About Company", "About Product"};
    /**
     * Static, so every instance shares one list. commandAction reads the selection from it, so
     * showMenu must run before any select command arrives.
     */
    private static List menuList;
    private Form aboutForm;
    private String aboutProductText;
    private String aboutCompanyText;
    private String licenseText;
    private Image logo;
    private Command selectCommand;

    private Command backCommand;

    public AboutScreen(Displayable source, VMidlet midlet) {
        Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        // Starting at 1 means a Back pressed before any form is shown returns to the main canvas.
        state = 1;
        appName = "Vuvuzela";
        aboutProductText = "";
        aboutCompanyText = " ";
        licenseText = "Error";

        try {
            this.midlet = midlet;
            // A load failure is only logged. The constructor still goes on to set both texts.
            logo = Image.createImage("/migitallogo.png");


        } catch (Exception e) {
            System.out.println("Exception in about = " + e);
        }
        try {

            aboutProductText = appName + "\nLicensed Version 2.0\nNorthwind  Mobile\nSoftlabs Pvt. Ltd\n\ncopyright@2006-2010 \nAll Rights Reserved \nwww.northwind-mobile.example \n";
            aboutCompanyText = "NORTHWIND MOBILE\nSoftlabs Pvt. Ltd\nEmail: info@northwind-mobile.example\nSales: sales@northwind-mobile.example\nSupport: support@northwind-mobile.example\nPhone: +00-000-0000000\nFax: +00-000-0000001\ncopyright@2006-2010\nAll Rights Reserved\nwww.northwind-mobile.example";
        } catch (Exception e) {
            System.out.println("setaboutsubMenu Exception in set_MenuString_about_sub = " + e);
        }
    }

    /**
     * Each call makes a new list and new commands, so backCommand now refers to this list's Back
     * command. The identity check in commandAction depends on that.
     */
    public final void showMenu() {
        menuList = new List(appName, List.IMPLICIT, menuItems, null);
        backCommand = new Command("Back", Command.BACK, 0);
        selectCommand = new Command("Select", Command.BACK, 1);
        menuList.addCommand(backCommand);
        menuList.addCommand(selectCommand);
        menuList.setCommandListener(this);
        midlet.display.setCurrent(menuList);
        // Resetting to 1 makes the next Back leave the About screens entirely.
        state = 1;
    }


    public final void commandAction(Command command, Displayable displayable) {
        // Commands are compared by identity, so only the instance last stored in backCommand
        // matches. showMenu and showAbout each replace it before showing their screen.
        if (command == backCommand) {
            System.out.println("handleBack = " + state);
            if (state == 1) {
                midlet.display.setCurrent(midlet.mainCanvas);
            } else {
                showMenu();
            }
        } else if (command == selectCommand || command == List.SELECT_COMMAND) {
            // The trimmed label of the highlighted row picks the form. List.SELECT_COMMAND arrives
            // when a row of the implicit list is activated directly.
            String select = menuList.getString(menuList.getSelectedIndex()).trim();

            if (select.equals("About Company")) {
                System.out.println("abtcom =" + aboutCompanyText);
                showAbout("About Company", aboutCompanyText);
                state = 3;

            } else if (select.equals("About Product")) {

                showAbout("About Product", aboutProductText);
                state = 2;

            } else if (select.equals("About License")) {

                licenseText.equals("Error");
                showAbout("About licence", licenseText);
                state = 4;
            }
        }

    }


    /**
     * Replaces aboutForm and backCommand on every call, registers this object as listener and
     * shows the form. Only the "About Company" title gets the logo above the text.
     */
    private void showAbout(String name, String text) {
        /**
         * create a form
         */
        aboutForm = new Form(name);
        /**
         * add commands to this form
         */
        backCommand = new Command("Back", Command.BACK, 0);
        aboutForm.addCommand(backCommand);
        if (name.equals("About Company")) {
            aboutForm.append(logo);
        }
        // The leading newline puts the text on its own line below any logo.
        aboutForm.append("\n" + text);
        aboutForm.setCommandListener(this);
        midlet.display.setCurrent(aboutForm);

    }
}
