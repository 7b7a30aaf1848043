package com.norlano.udbc.se.tree;

import static com.norlano.udbc.se.RunningProgram.*;
import static com.norlano.udbc.se.tree.ConnectionJobsTest.*;
import static org.junit.Assert.*;

import com.norlano.eva3.dev.db.TestDatabases;

import java.util.List;
import java.util.concurrent.Callable;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * A new user's first connection, on a fresh start: Connection > New with the database type and
 * driver as the wizard first shows them (MySQL V3.23, its first driver), on the MariaDB database;
 * the next new connection then shows the database and user stored by the first.
 */
public class NewConnectionTest {
    static final TestDatabases DB = TestDatabases.MYSQL;

    @Test
    public void theTypeAndDriverShownFirstKeepTheirDriverClassAndOpen() throws Exception {
        DB.createSchema();
        start();
        menu(null, "DBConverter.newConnectionText");
        final Shell wizard = waitForShell(text("wizards.", "ConnectionWizard.newConnectionTitle"));
        select(ui(new Callable<Button>() {
            public Button call() {
                // The indices follow the wizard's field order: 4 and 5 are the database type and
                // driver combos.
                List<Control> f = fields(wizard);
                // Index 0 in both combos means they are left as the wizard first shows them.
                assertEquals(0, ((Combo) f.get(4)).getSelectionIndex());
                assertEquals(0, ((Combo) f.get(5)).getSelectionIndex());
                ((Text) f.get(0)).setText("maria");
                ((Combo) f.get(1)).setText(DB.database);
                ((Combo) f.get(2)).setText(DB.user);
                ((Text) f.get(3)).setText(DB.password);
                ((Combo) f.get(11)).setText(DB.classPosition);
                // The button is returned and picked outside the UI call, as a click would be.
                return button(wizard, text("wizards.", "ConnectionWizard.finishButtonText"));
            }
        }));
        waitFor("maria", true);
        assertTrue(ui(new Callable<List<String>>() {
            public List<String> call() {
                // Here the table names are shown in lower case, as this database reports them.
                return below(item(left().getTree(), "maria"), TreeTableDescriptorObject.class);
            }
        }).contains("customer"));
        // the next new connection starts from the values stored by this one
        menu(null, "DBConverter.newConnectionText");
        final Shell next = waitForShell(text("wizards.", "ConnectionWizard.newConnectionTitle"));
        select(ui(new Callable<Button>() {
            public Button call() {
                List<Control> f = fields(next);
                assertEquals(DB.database, ((Combo) f.get(1)).getText());
                assertEquals(DB.user, ((Combo) f.get(2)).getText());
                // Cancel keeps this second wizard from creating another connection.
                return button(next, text("wizards.", "ConnectionWizard.cancelButtonText"));
            }
        }));
    }
}
