/*
 * Tests MD5Util in two ways: by opening its main window and driving its Swing controls from the
 * test thread, and by calling its static digest methods directly. Controls are located by their
 * position in a depth-first walk of the component tree, so the tests depend on the order in which
 * the window adds them. Dialogs are triggered with invokeLater so that a modal dialog cannot block
 * the test thread. until() then polls for the dialog or the result, and each test is closed by
 * disposing the frame that open() found.
 */
import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Drives the window that {@link MD5Util#main} opens, as a user would. */
public class MD5UtilTest
{
  /**
   * These are the expected lowercase, full-width hex digests of a file holding the three bytes
   * that file("abc") writes.
   */
  static final String MD5_ABC = "900150983cd24fb0d6963f7d28e17f72";
  static final String SHA256_ABC = "ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad";

  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  MD5Util frame;

  /**
   * The frame is null in digestsOfPathsAndStreams, which never opens a window.
   */
  @After public void close() { if (frame != null) frame.dispose(); }

  @Test public void checkReportsWhetherTheFilesMatch() throws Exception {
    open();
    List<JTextField> fields = all(frame, JTextField.class);
    // In tree order the third button is the check button, while buttons 0 and 1 open file
    // choosers.
    JButton check = all(frame, JButton.class).get(2);
    fields.get(0).setText(file("abc").getPath());
    // A path of a single space is expected to be rejected like a missing one.
    fields.get(1).setText(" ");
    assertEquals("请输入两个对比文件路径", click(check, JOptionPane.ERROR_MESSAGE));

    // Each file() call creates a separate file, so a match here is decided by content and not by
    // path.
    fields.get(1).setText(file("abc").getPath());
    assertEquals("文件未被修改", click(check, JOptionPane.INFORMATION_MESSAGE));
    assertEquals(MD5_ABC + "\t源文件MD5值\n" + MD5_ABC + "\t后文件MD5值\n"
        + SHA256_ABC + "\t源文件SHA-256值\n" + SHA256_ABC + "\t后文件SHA-256值",
        all(frame, JTextArea.class).get(0).getText());

    // "abd" differs from "abc" in one byte, so the digests differ and a warning is expected.
    fields.get(1).setText(file("abd").getPath());
    assertEquals("文件已被修改", click(check, JOptionPane.WARNING_MESSAGE));
  }

  @Test public void browsePutsTheChosenPathInItsField() throws Exception {
    open();
    List<JTextField> fields = all(frame, JTextField.class);
    List<JButton> buttons = all(frame, JButton.class);
    for (int i = 0; i < 2; i++) {
      File chosen = file("abc");
      SwingUtilities.invokeLater(buttons.get(i)::doClick);
      JFileChooser chooser = until(() -> shown(JFileChooser.class));
      // invokeAndWait approves the selection on the event thread before the field is read.
      SwingUtilities.invokeAndWait(() -> {
        chooser.setSelectedFile(chosen);
        chooser.approveSelection();
      });
      JTextField field = fields.get(i);
      // The field is polled because its text is set after the chooser closes.
      assertEquals(chosen.getAbsolutePath(), until(() -> field.getText().isEmpty() ? null : field.getText()));
    }
  }

  @Test public void digestsOfPathsAndStreams() throws Exception {
    File abc = file("abc");
    assertEquals(MD5_ABC, MD5Util.md5HashCode(abc.getPath()));
    assertEquals(SHA256_ABC, MD5Util.sha256HashCode(abc.getPath()));
    assertEquals(MD5_ABC, MD5Util.md5HashCode(new FileInputStream(abc)));
    assertEquals(SHA256_ABC, MD5Util.sha256HashCode(new FileInputStream(abc)));
    // Digests that begin with 0 keep their full width.
    assertEquals("0d1ed96f7ede817d133737d622cb7c6b", MD5Util.md5HashCode(file("item6").getPath()));
    assertEquals("0de45cf24f12763c4f4c1731462ef092c3e1a83839439220becaf59518b2c10d",
        MD5Util.sha256HashCode(file("item1").getPath()));
    try {
      // If no exception is thrown, the AssertionError below fails the test.
      MD5Util.md5HashCode(new File(tmp.getRoot(), "missing").getPath());
      throw new AssertionError("no FileNotFoundException");
    } catch (FileNotFoundException expected) {
    }
  }

  void open() throws Exception {
    MD5Util.main(new String[0]);
    // main may show the frame later, so the test polls until an MD5Util frame is showing.
    frame = until(() -> {
      for (Frame f : Frame.getFrames())
        if (f instanceof MD5Util && f.isShowing()) return (MD5Util) f;
      return null;
    });
  }

  File file(String content) throws Exception {
    File f = tmp.newFile();
    Files.write(f.toPath(), content.getBytes("UTF-8"));
    return f;
  }

  /** Clicks the button, waits for its message dialog, checks its type and returns its message. */
  static String click(JButton button, int type) throws Exception {
    SwingUtilities.invokeLater(button::doClick);
    JOptionPane pane = until(() -> shown(JOptionPane.class));
    // The dialog is disposed before the assertion, so a failed check leaves no modal dialog behind
    // to block later tests.
    SwingUtilities.getWindowAncestor(pane).dispose();
    assertEquals(type, pane.getMessageType());
    return (String) pane.getMessage();
  }

  static <T extends Component> T shown(Class<T> type) {
    for (Window w : Window.getWindows()) {
      // The main frame is skipped so that its own fields and buttons never match, and returning
      // null lets until() keep polling.
      List<T> found = w.isShowing() && !(w instanceof MD5Util) ? all(w, type) : new ArrayList<>();
      if (!found.isEmpty()) return found.get(0);
    }
    return null;
  }

  static <T extends Component> List<T> all(Container c, Class<T> type) {
    List<T> found = new ArrayList<>();
    for (Component child : c.getComponents()) {
      if (type.isInstance(child)) found.add(type.cast(child));
      // A match that is also a container is searched as well, and the pre-order walk keeps indexes
      // in add order.
      if (child instanceof Container) found.addAll(all((Container) child, type));
    }
    return found;
  }

  static <T> T until(Callable<T> probe) throws Exception {
    // It makes 100 tries 50 ms apart, about five seconds, before failing.
    for (int i = 0; i < 100; i++) {
      T value = probe.call();
      if (value != null) return value;
      Thread.sleep(50);
    }
    throw new AssertionError("timed out");
  }
}
