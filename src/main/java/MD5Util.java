/*
 * A Swing window that checks whether two files are identical by computing an MD5 and a SHA-256
 * digest of each and comparing both pairs. Two browse buttons fill the path fields, and a check
 * button rereads those fields, hashes each file, lists the four hex digests in the text area and
 * shows a verdict dialog. The path-based hash methods open a stream and hand it to the
 * stream-based overloads. Those overloads read the stream in 1024-byte chunks, close it, and
 * return lowercase hex, or an empty string on any caught exception.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class MD5Util extends JFrame
{
  /**
   * The browse handlers set these paths, and the check handler overwrites them from the text
   * fields, so a path typed or edited by hand is the one hashed.
   */
  String sourcePath;
  String targetPath;
  
  public MD5Util() {
    super("文件完整性检测");
    setSize(600, 500);
    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
  }

  public static void main(String[] args) {
    MD5Util md5=new MD5Util();
      md5.getContentPane();
 JPanel j=new JPanel();

  j.setBackground(Color.white);
  JPanel j1=new JPanel();
  j1.setBackground(Color.white);
  
  
  // With a null layout each component is shown only at the bounds set on it. jf3 is added to panel
  // j and then to the frame, and Swing moves it to the frame, so its bounds are frame coordinates.
  md5.setLayout(null);
   j.setBounds(0,100,600,50);
   j1.setBounds(150,180,200,50);
   
  
  final JLabel label1=new JLabel("输入原文件路径");
   final JLabel label2=new JLabel("输入后文件路径");
   JButton b=new JButton("检测");
   final JButton b1=new JButton("浏览");
   final JButton b2=new JButton("浏览");
   
  j.add(b1);
  j.add(b2);
  j1.add(b);
   j.add(label1);
   j.add(label2);
  final JTextField  jf1=new JTextField(400);
  final JTextField  jf2=new JTextField(400);
  final JTextArea jf3=new JTextArea();
   j.add(jf1);
   j.add(jf2);
   j.add(jf3);
  
 j.setLayout(null);
 label1.setBounds(0,10, 100,20);
 label2.setBounds(0,30,100,20);
 b1.setBounds(500,10,100, 20);
 b2.setBounds(500,30,100, 20);
 jf1.setBounds(110,10,300, 20);
 jf2.setBounds(110,30,300,20);
 jf3.setBounds(0,230,600, 200);
  
  
 md5.add(j);
 md5.add(j1);
 md5.add(jf3);
 
  
 b1.addActionListener(new ActionListener(){
 public void actionPerformed(ActionEvent e){
          
            // The chooser opens in a fixed starting folder. Only APPROVE_OPTION stores a path, so
            // cancelling leaves the field and the path unchanged.
            JFileChooser chooser = new JFileChooser("C:\\Users\\user\\Desktop");
            int returnVal = chooser.showOpenDialog(b1);
            if(returnVal == JFileChooser.APPROVE_OPTION) {
      md5.sourcePath=chooser.getSelectedFile().getAbsolutePath();
      jf1.setText(md5.sourcePath);
    }
            }
 });
 b2.addActionListener(new ActionListener(){
 public void actionPerformed(ActionEvent e){
          
            JFileChooser chooser = new JFileChooser("C:\\Users\\user\\Desktop");
            int returnVal = chooser.showOpenDialog(b2);
            if(returnVal == JFileChooser.APPROVE_OPTION) {
      md5.targetPath=chooser.getSelectedFile().getAbsolutePath();
      jf2.setText(md5.targetPath);
    }
            }
 });
b.addActionListener(new ActionListener(){
 public void actionPerformed(ActionEvent e){
   // The trimmed text is used only for this emptiness test. Hashing below uses the untrimmed field
   // text.
   if(jf1.getText().trim().equals("")||jf2.getText().trim().equals(""))
       { JOptionPane.showMessageDialog(null, "请输入两个对比文件路径","检测", JOptionPane.ERROR_MESSAGE);}
       else
       {
     try {
   
           md5.sourcePath=jf1.getText();
         // Each call opens its own FileInputStream, so every file is read twice, once for each
         // algorithm.
         String s1= md5HashCode(md5.sourcePath);
         String s2=sha256HashCode(md5.sourcePath);
         md5.targetPath=jf2.getText();
         String w1=md5HashCode(md5.targetPath);
         String w2=sha256HashCode(md5.targetPath);
         jf3.setText(s1+"\t源文件MD5值\n"
             +w1+"\t后文件MD5值\n"
             +s2+"\t源文件SHA-256值\n"
             +w2+"\t后文件SHA-256值");
         // The file counts as unmodified only when both the MD5 pair and the SHA-256 pair are
         // equal.
         if(s1.equals(w1)&&s2.equals(w2))
         JOptionPane.showMessageDialog(null,"文件未被修改","检测结果",JOptionPane.INFORMATION_MESSAGE);
         else
          JOptionPane.showMessageDialog(null,"文件已被修改","检测结果",JOptionPane.WARNING_MESSAGE);
         
     } catch (FileNotFoundException ex) {
         // A missing file clears the old result and is reported in a dialog as well as logged.
         Logger.getLogger(MD5Util.class.getName()).log(Level.SEVERE, null, ex);
         jf3.setText("");
         JOptionPane.showMessageDialog(null,"找不到文件："+ex.getMessage(),"检测",JOptionPane.ERROR_MESSAGE);
     }
     }
 }
});
   
  
        md5.setVisible(true);
        
    }
      
  
  
   // 生成MD5 HashCode
    public static String md5HashCode(String filePath)throws FileNotFoundException  {
        // A missing file throws FileNotFoundException here, before any digest work, and the
        // exception reaches the caller.
        FileInputStream fis = new FileInputStream(filePath);
        return md5HashCode(fis);
    }

    // 使用用户提供的InputStream 生成 md5 hash code
     public static String md5HashCode(InputStream fis) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[1024];
            int length = -1;
            // read returns -1 at end of stream. The last chunk may be shorter, so update uses
            // length and not the buffer size; a 2500-byte file feeds 1024, 1024, then 452 bytes.
            while ((length = fis.read(buffer, 0, 1024)) != -1) {
                md.update(buffer, 0, length);
            }
            fis.close();

            byte[] md5Bytes = md.digest();

            // Signum 1 keeps the value positive; %032x pads it to 32 hex digits, leading zeros kept.
            BigInteger bigInt = new BigInteger(1, md5Bytes);
            return String.format("%032x", bigInt);
        } catch (Exception e) {
            e.printStackTrace();
            // Errors caught here, such as read failures, are printed and reported only as an empty
            // result string.
            return "";
        }
    }
     
     
    // 生成sha256 HashCode
     public static String sha256HashCode(String filePath)throws FileNotFoundException 
   {
    FileInputStream fis = new FileInputStream(filePath);
     return sha256HashCode(fis);
   }
     // 使用用户提供的InputStream 生成 sha256 hash code
    public static String sha256HashCode(InputStream fis) {
        try {
            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[1024];
            int length = -1;
            while ((length = fis.read(buffer, 0, 1024)) != -1) {
                sha256.update(buffer, 0, length);
            }
            fis.close();
            
            byte[] sha256Bytes = sha256.digest();
            
            BigInteger bigInt = new BigInteger(1, sha256Bytes);
            // SHA-256 yields 32 bytes, which is 64 hex digits, so %064x keeps any leading zeros.
            return String.format("%064x", bigInt);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
  
}
