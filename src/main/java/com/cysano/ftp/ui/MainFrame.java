/*
 * Shows a two-pane FTP client window: the left list browses the local file system at localPath,
 * the right list shows the server folder at remotePath, built from raw LIST output, and a bottom
 * table tracks uploads. Buttons, menu items and path fields all go through actionPerformed, which
 * changes localPath or remotePath, rewrites the matching path field and reloads that list. An
 * upload first walks the chosen file or folder in upLoad, creating remote folders over the shared
 * connection and adding one table row and UpLoadBean per file. Then one upLoadThread per bean
 * opens its own connection and writes progress into its row. A background removeTB thread empties
 * the table once every row shows the finished status, and rename and download helpers report back
 * through update as Observer string messages.
 */
package com.cysano.ftp.ui;

import com.cysano.ftp.bean.FileBean;
import com.cysano.ftp.bean.UpLoadBean;
import com.cysano.ftp.util.FileDownLoadUtil;
import com.cysano.ftp.util.PathUtil;
import com.cysano.swingui.MyJTable;
import com.cysano.swingui.install.InstallData;
import com.cysano.swingui.renderer.MyListCellRenderer;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableModel;

import sun.net.TelnetInputStream;
import sun.net.TelnetOutputStream;
import sun.net.ftp.FtpClient;

/**
 * Acts as the single ActionListener for every button, menu item and path field, and as the
 * Observer for rename windows and downloads, which notify it with fixed string messages.
 */
public class MainFrame extends JFrame implements ActionListener,Observer{
    
    private JTextField T_local;
    private JTextField T_remote;
    private JButton bt_browser;
    private JButton bt_localreturn;
    private JButton bt_remotereturn;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JList list_local;
    private JList list_remote;
    private MyJTable tb_progress;
    
    /**
     * Column headers for the progress table; column 2 is progress, 3 is speed and 4 is status, the
     * indexes the upload code writes to.
     */
    private String[] title;
    /**
     * Header entries (text plus icon) handed to MyJTable together with title.
     */
    private Vector installs;
    /**
     * Shared connection used for listing, cd, DELE and MKD; each upload thread uses its own
     * connection from getFtp instead.
     */
    private FtpClient ftp;  
    private String currentDir;
    private String host;
    /**
     * Kept without a trailing slash in the normal case, because child paths are built as localPath
     * + "/" + name.
     */
    private String localPath;
    /**
     * Expected to end with "/", since child paths are built as remotePath + name with no separator
     * added.
     */
    private String remotePath;
    private DateFormat df;
    private JPopupMenu Lpop;
    private JMenuItem Lrename; 
    private JMenuItem Ldelete;
    private JMenuItem Lproperty;
    private JMenuItem Lupload;
    private JPopupMenu Rpop;
    private JMenuItem Rrename; 
    private JMenuItem Rdelete;
    private JMenuItem Rproperty;
    private JMenuItem Rdownload;
    private JMenuItem Rload;
    /**
     * Position of the last right-click in the remote list, plus offsets, used to place rename and
     * property windows opened from the remote menu.
     */
    private int Rx=0;
    private int Ry=0;
    /**
     * Same as Rx/Ry for the local list.
     */
    private int Lx=0;    
    private int Ly=0;
    /**
     * Index the next queued upload row will get; it must match the table row count, so it is reset
     * to 0 only by clearInfo when the table is emptied.
     */
    private int RowCount=0; 
    /**
     * Credentials are kept so getFtp and the downloader can open extra connections of their own.
     */
    private String userName;
    private String passWord;
    /**
     * Beans queued by the most recent upload request; removeTB only checks the table while this is
     * non-empty.
     */
    private List<UpLoadBean> upList;

    
    public MainFrame(FtpClient ftp,String host,String userName,String passWord) {
        this.ftp=ftp;
        this.host=host;
        this.userName=userName;
        this.passWord=passWord;
        this.setTitle("FTP工具（JAVA版） @Author: devuser   @HomePage: http://ftptool.example");
        this.setIconImage(this.getToolkit().createImage(this.getClass().getClassLoader().getResource("com/cysano/ftp/ui/images/ftplogo.gif")));
        this.currentDir="";
        this.localPath="C:/";
        this.remotePath="/";
        this.df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // upList has to exist before initComponents, because initComponents calls clearInfo, which
        // calls upList.clear().
        this.upList=new ArrayList<UpLoadBean>();
        // Widgets must be built before the loads below, which set the list models and path fields.
        initComponents();
        loadLocalFile();
        loadRemoteFile();  
        refreshLocalPath();
        refreshRemotePath(); 
        // The cleanup thread runs for as long as the shared connection reports open.
        new Thread(new removeTB()).start();
        
    }

    private void initComponents() {
        title = new String[]{"文件名", "大小", "进度", "速度", "状态"};
        // Each InstallData pairs a header's text with its icon, in the same order as title.
        installs = new Vector(); 
        
        InstallData data_name = new InstallData("文件名", new ImageIcon(this.getClass().getClassLoader().getResource("com/cysano/ftp/ui/images/name.gif")));
        InstallData data_size = new InstallData("大小", new ImageIcon(this.getClass().getClassLoader().getResource("com/cysano/ftp/ui/images/size.gif")));
        InstallData data_progress = new InstallData("进度", new ImageIcon(this.getClass().getClassLoader().getResource("com/cysano/ftp/ui/images/progress.gif")));
        InstallData data_speed = new InstallData("速度", new ImageIcon(this.getClass().getClassLoader().getResource("com/cysano/ftp/ui/images/speed.gif")));
        InstallData data_state = new InstallData("状态", new ImageIcon(this.getClass().getClassLoader().getResource("com/cysano/ftp/ui/images/state.gif")));
        
        installs.add(data_name);
        installs.add(data_size);
        installs.add(data_progress);
        installs.add(data_speed);
        installs.add(data_state);
        
        
        bt_browser = new JButton();
        T_local = new JTextField();     
        bt_localreturn = new JButton();
        bt_remotereturn = new JButton();
        T_remote = new JTextField();
        jScrollPane1 = new JScrollPane();
        list_local = new JList();
        jScrollPane2 = new JScrollPane();
        list_remote = new JList();
        jScrollPane3 = new JScrollPane();
        tb_progress = new MyJTable(title,installs);  
        
        
        Lpop = new JPopupMenu();
        Lrename=new JMenuItem("重命名");
        Ldelete=new JMenuItem("删除");
        Lproperty=new JMenuItem("属性");
        Lupload=new JMenuItem("上传");
        
        bt_browser.addActionListener(this);
        Lproperty.addActionListener(this);
        Lrename.addActionListener(this);
        Ldelete.addActionListener(this);
        Lupload.addActionListener(this);
        
        
        
        Lpop.add(Lproperty);
        Lpop.add(Lupload);
        Lpop.add(Lrename);
        Lpop.add(Ldelete);
        
        list_local.add(Lpop); 
        
        Rpop = new JPopupMenu();
        Rrename=new JMenuItem("重命名");
        Rload=new JMenuItem("刷新");
        Rdelete=new JMenuItem("删除");
        Rproperty=new JMenuItem("属性");
        Rdownload=new JMenuItem("下载");

        Rproperty.addActionListener(this);
        Rdownload.addActionListener(this);
        Rrename.addActionListener(this);
        Rdelete.addActionListener(this);
        Rload.addActionListener(this);
        

        Rpop.add(Rproperty);
        Rpop.add(Rload);
        Rpop.add(Rdownload);
        Rpop.add(Rrename);
        Rpop.add(Rdelete);
        
        list_remote.add(Rpop);

        
        // Double-click on a local entry goes into a folder or opens a file with the desktop's
        // default application; a right-click shows the local menu.
        list_local.addMouseListener(new MouseAdapter() {  
            public void mousePressed(MouseEvent e) {
                InstallData data=(InstallData)list_local.getSelectedValue();
                if (e.getClickCount() == 2&&data!=null) {
                    // isFile is true for anything that is not a directory, so a name that no
                    // longer exists goes to openFile rather than being entered.
                    if(!isFile(localPath+"/"+data.getText())){
                        localPath=localPath+"/"+data.getText();
                        refreshLocalPath();
                        loadLocalFile();
                        JWindow jw=new JWindow(MainFrame.this);
                        jw.add(new JLabel("hello"));
                        jw.setVisible(true);
                    }else{
                        openFile(localPath+"/"+data.getText()); 
                    }   
                }
                
                
                if (e.getButton() == MouseEvent.BUTTON3){ 
                    Lpop.show(list_local,e.getX(),e.getY());
                    // The +10 offset places the rename or property window just below and right of
                    // the click.
                    Lx=e.getX()+10;
                    Ly=e.getY()+10;
                    
                 } 
            }   
            });   
            
        
        // Double-click on a remote entry goes into it; a name with no '.' is taken to be a folder,
        // and names with a dot are ignored on double-click.
        list_remote.addMouseListener(new MouseAdapter() {  
            public void mousePressed(MouseEvent e) {
                InstallData data=(InstallData)list_remote.getSelectedValue();
                if (e.getClickCount() == 2&&data!=null) {
                    if(!data.getText().contains(".")){
                        if(ftp.serverIsOpen()){
                            try {
                                // cd runs before remotePath changes, so if the server rejects the
                                // folder, the IOException leaves remotePath and the list as they
                                // were.
                                ftp.cd(remotePath+data.getText()+"/");
                                remotePath=remotePath+data.getText()+"/";
                                refreshRemotePath();
                                loadRemoteFile(); 
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }   
                        }else{
                            JOptionPane.showMessageDialog(MainFrame.this, "服务器已经关闭，操作失败", "错误", JOptionPane.ERROR_MESSAGE); 
                        }
                    }
                }
                
                if (e.getButton() == MouseEvent.BUTTON3){ 
                    Rpop.show(list_remote,e.getX(),e.getY());
                    // The +400 shifts the window position across toward the right-hand pane.
                    Rx=e.getX()+400;
                    Ry=e.getY()+10;
                    
                 } 
            }   
        });  
        
        T_local.addActionListener(this);
        T_remote.addActionListener(this);
        bt_localreturn.addActionListener(this);
        bt_remotereturn.addActionListener(this);
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        bt_browser.setText("浏览");
        bt_localreturn.setText("返回");
        bt_remotereturn.setText("返回");
        jScrollPane1.setViewportView(list_local);
        jScrollPane2.setViewportView(list_remote);
        jScrollPane3.setViewportView(tb_progress);
        
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
       
        // Horizontal layout: the browse button, local field and back button sit above the local
        // list; the remote back button and field sit above the remote list; the progress table
        // spans the full width below both.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).
            addGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup(
            GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().
            addComponent(bt_browser).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
            addComponent(T_local, GroupLayout.DEFAULT_SIZE, 343, 
            Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(bt_localreturn)).addComponent(
            jScrollPane1, GroupLayout.DEFAULT_SIZE, 469, 
            Short.MAX_VALUE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(
            GroupLayout.Alignment.TRAILING).addGroup(layout.createSequentialGroup().addComponent(
            bt_remotereturn).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(
            T_remote, GroupLayout.DEFAULT_SIZE, 384, 
            Short.MAX_VALUE)).addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 447, 
            Short.MAX_VALUE))).addComponent(jScrollPane3, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 922, 
            Short.MAX_VALUE)
            );
    
            layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().
            addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).
            addComponent(bt_browser).addComponent(T_remote, 
            GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(bt_remotereturn).addComponent(bt_localreturn).addComponent(
            T_local, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(
            jScrollPane1, GroupLayout.DEFAULT_SIZE, 433, 
            Short.MAX_VALUE).addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 433, 
            Short.MAX_VALUE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(
            jScrollPane3, GroupLayout.PREFERRED_SIZE, 139, GroupLayout.PREFERRED_SIZE)));
        
        // Empties the table, resets the row counter and loads the remote list once before pack
        // sizes the frame.
        clearInfo();  
        pack();
    }

    /**
     * Empties the progress table and the upload queue and restarts row numbering at 0, then
     * reloads the remote list so uploaded files appear.
     */
    public void clearInfo() {
       // This local count shadows the RowCount field; it is read once, before any rows are
       // removed.
       int RowCount=tb_progress.getRowCount();
       // Row 0 is removed count times because each removal shifts the remaining rows up.
       for(int i=0;i<RowCount;i++){    
           ((DefaultTableModel)tb_progress.getModel()).removeRow(0);     
           tb_progress.updateUI();  
       }
       upList.clear();
       // Resetting to 0 keeps new UpLoadBean row indexes in line with the emptied table.
       this.RowCount=0;
        loadRemoteFile();  
    }

    /**
     * Polls while the shared connection is open and clears the table once every row's status
     * column holds the finished text; clearInfo empties upList, so the loop then idles until the
     * next upload queues beans.
     */
    public class removeTB implements Runnable{
        boolean canBeClear=true;
        public void run() {
            while(ftp.serverIsOpen()){
                if(upList!=null&&upList.size()>0){
                    // clear the table once every row reports a finished upload
                    boolean allDone=true;
                    // If the table has no rows while upList is non-empty, allDone stays true and
                    // the table is cleared at once.
                    for(int i=0;i<tb_progress.getRowCount();i++){    
                        if(!"上传完毕".equals(tb_progress.getModel().getValueAt(i, 4))){
                            allDone=false;
                            break;
                        }
                    }
                    if(allDone){
                        clearInfo();
                    }
                }
            }
        }
    };
    
    /**
     * Opens the path with the desktop's default application; an IOException is only printed.
     */
    public void openFile(String file){
          try {
            Desktop.getDesktop().open(new File(file));
        } catch (IOException e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * Returns true for anything that is not a directory, including paths that do not exist.
     */
    public boolean isFile(String fname){
        File file=new File(fname);
        return !file.isDirectory();
    }
    
    /**
     * Rebuilds the local list from the entries of localPath; an empty or null path leaves the
     * current list untouched.
     */
    public void loadLocalFile(){
        if(localPath==null||"".equals(localPath)){
            return;
        }
        Vector v=new Vector();
        String[] files=new File(localPath).list();
        // File.list() returns null when the path is not a readable directory; that case gives an
        // empty list.
        if(files==null){
            files=new String[0];
        }
        InstallData data;
        for(int i=0;i<files.length;i++){
            FileBean fb=new FileBean();
            // Each entry gets a FileBean with its absolute path, length, formatted modification
            // time and a file or folder type text, and an icon to match.
            File file=new File(localPath+"/"+files[i]);
            fb.setFileName(file.getName());
            fb.setFilePath(file.getAbsolutePath());
            fb.setSize(file.length());
            fb.setTime(df.format(new Date(file.lastModified())));
            if(isFile(localPath+"/"+files[i])){
                fb.setType("文件");
                data=new InstallData(files[i], new ImageIcon(getClass().getClassLoader().getResource("com/cysano/ftp/ui/images/file.gif")),fb);
            }else{
                fb.setType("文件夹");
                data=new InstallData(files[i], new ImageIcon(getClass().getClassLoader().getResource("com/cysano/ftp/ui/images/folder.gif")),fb);
            }
            v.add(data);
        }
        // The model is replaced as a whole, so any selection in the old list is lost.
        list_local.setModel(new DefaultComboBoxModel(v));
        list_local.setCellRenderer(new MyListCellRenderer());
        refreshLocalPath();
    }
    
    /**
     * Changes the shared connection to remotePath, reads the whole LIST reply as text and also
     * writes a copy to RemoteFileList.txt in the working directory.
     */
    public String listRemoteFile(){
        String list="";
        try {
            ftp.cd(remotePath);
            TelnetInputStream is = ftp.list();
            StringBuffer  sb=new StringBuffer();
            int c;
            // Each byte is appended as one char, so the text is only correct for single-byte
            // names.
            while ((c = is.read()) != -1) {
                sb.append((char) c);
            }
            list=new String(sb);
            is.close();
            OutputStream os=new FileOutputStream(new File("RemoteFileList.txt"));
            os.write(list.getBytes());
            os.flush();
            os.close();

        } catch (IOException e) {
            // After a failure the error is shown and whatever was read so far is returned, which
            // is the empty string if nothing was read.
            JOptionPane.showMessageDialog(this, "刷新远程目录失败 异常信息("+e.getMessage()+")", "错误", JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
        }
        return list;
    }
    
    /**
     * Parses each Unix-style LIST line into a FileBean and rebuilds the remote list.
     */
    public void loadRemoteFile(){    
        String list=listRemoteFile();
        System.out.println();
        System.out.println(list);
        System.out.println();

        String[] info=list.split("\n");
        InstallData data;
        Vector v=new Vector();
        
        for(int i=0;i<info.length;i++){
            System.err.println("info["+i+"] "+info[i]);
            // Lines of 8 chars or fewer are skipped; for example "total 12" is exactly 8 and is
            // dropped.
            if(info[i].length()>8){
                // collapse runs of spaces in the LIST line into single '/' separators
                info[i]=info[i].replaceAll(" ", "/");
                // Trace: "drwxr-xr-x  2 ftp ftp 4096 <mon> <day> <time> docs" becomes
                // "drwxr-xr-x/2/ftp/ftp/4096/<mon>/<day>/<time>/docs", so s[0] is the type, s[4]
                // the size 4096, s[5..7] the time and the last token the name "docs".
                while(info[i].contains("//")){
                    info[i]=info[i].replaceAll("//", "/");
                }
                System.out.println("info["+i+"] "+info[i]);
                System.out.println("-----------------------------------");
                String[] s=info[i].split("/");
                String type=s[0];
                String fname=s[s.length-1];
                // Names starting with "." are hidden, which also covers "." and "..".
                if(!fname.startsWith(".")&&!fname.startsWith("..")){
                    FileBean fb=new FileBean();
                    String time=s[5]+" "+s[6]+" "+s[7];
                    fb.setFileName(fname);
                    // Folder paths get a trailing "/" so they can be used directly as a remote
                    // path by the download code.
                    fb.setFilePath(remotePath+fname+(type.startsWith("d")?"/":""));
                    fb.setTime(time);
                    fb.setSize(Long.parseLong(s[4]));
                    if(type.startsWith("d")){
                        fb.setType("文件夹");
                        
                        data=new InstallData(fname, new ImageIcon(this.getClass().getClassLoader().getResource("com/cysano/ftp/ui/images/folder.gif")),fb);
                    }else{
                        fb.setType("文件");   
                        
                        data=new InstallData(fname, new ImageIcon(this.getClass().getClassLoader().getResource("com/cysano/ftp/ui/images/file.gif")),fb);
                        
                    }
                    v.add(data);
                }
            }
            
        }
        list_remote.setModel(new DefaultComboBoxModel(v));
        list_remote.setCellRenderer(new MyListCellRenderer());

   } 
    
    public void refreshLocalPath(){
        T_local.setText(localPath);
        
    }
    
    /**
     * Returns what is typed in the field, which can differ from remotePath until Enter is pressed.
     */
    public String getRemotePath(){
        return T_remote.getText().trim();
   }
    
    public void refreshRemotePath(){
        T_remote.setText(remotePath);
        
    }
    
    public String getLocalPath(){
         return T_local.getText().trim();
    }
    
    /**
     * Every branch checks the event source on its own; each source matches exactly one of them.
     */
    public void actionPerformed(ActionEvent e) {
        if(e.getSource()==this.bt_browser){  
            JFileChooser jfc=new JFileChooser();
            if(jfc.showOpenDialog(this)!=JFileChooser.APPROVE_OPTION){
                return;
            }
            String path=jfc.getSelectedFile().getPath();
            // Trace: "C:\data\a.txt" becomes "C:/data/a.txt", reversed "txt.a/atad/:C"; the first
            // "/" is at 5, so the kept part reversed back is "C:/data/", the parent folder with a
            // trailing slash.
            path=path.replace('\\','/');
            StringBuffer temp=new StringBuffer(path);
            temp.reverse();
            System.out.println(temp);
            int off=temp.indexOf("/");
            temp=new StringBuffer(temp.substring(off,temp.length())).reverse();
            System.out.println(temp);
            localPath=new String(temp);
            refreshLocalPath(); 
            loadLocalFile();    
        }
        // Goes up one local level: the drive part before the first "/" is kept and the last
        // segment after it is dropped.
        if(e.getSource()==this.bt_localreturn){
            String dir=localPath.split("/")[0];
            String[] paths=(localPath+"/").split("/+",2)[1].split("/");
            StringBuffer newPath=new StringBuffer();
            newPath.append(dir+"/");
            for(int i=0;i<paths.length-1;i++){
                newPath.append("/"+paths[i]);
            }
            localPath=new String(newPath);
            refreshLocalPath();
            loadLocalFile();
        }
        if(e.getSource()==this.bt_remotereturn){
            // This compares the field text, not remotePath, to decide whether the root has been
            // reached.
            if(!"/".equals(T_remote.getText())){
                // Trace: "/a/b/" splits to ["", "a", "b"]; dropping the last part gives "/a/",
                // keeping the trailing slash remotePath needs.
                String[] paths=remotePath.split("/");
                StringBuffer newPath=new StringBuffer();
                for(int i=0;i<paths.length-1;i++){
                    newPath.append(paths[i]+"/");
                }
                remotePath=new String(newPath);
            }else{
                T_remote.setText("/");
                remotePath="/";
            }
            refreshRemotePath();
            loadRemoteFile();       
        }
        
        if(e.getSource()==this.T_local){
            
            if(T_local.getText().trim()!=null&&!"".equals(T_local.getText().trim())){
                // Backslashes become "/" so the path matches the form the rest of the local code
                // joins with "/".
                localPath=T_local.getText().trim().replace('\\', '/');
                refreshLocalPath();
                loadLocalFile();     
            }
        }
        
        if(e.getSource()==this.T_remote){
            if(T_remote.getText().trim()!=null&&!"".equals(T_remote.getText().trim())){
                // Typed text is used as typed; it should end with "/" for child paths to join
                // correctly.
                remotePath=T_remote.getText().trim();
                refreshRemotePath();
                loadRemoteFile();     
            }
        }
        
        
        if(e.getSource()==this.Lrename){
            InstallData d=(InstallData)list_local.getSelectedValue();
            if(d!=null){
                FileBean fb=(FileBean)d.getValue();
                // No connection is passed for a local rename; the window reports LOCAL_RENAME_OK
                // through update.
                ReNameFrame ref=new ReNameFrame(fb, Lx, Ly, "LOCAL",null);
                ref.addObserver(this);
            }
        }
        
        if(e.getSource()==this.Ldelete){
            InstallData d=(InstallData)list_local.getSelectedValue();
            if(d!=null){
                FileBean fb=(FileBean)d.getValue();
                // Index 0 is the first custom button, so result==0 means the first button was
                // chosen.
                int result = JOptionPane.showOptionDialog(this, (fb.getType().equals("文件夹") ?("是否确定删除文件夹:"+fb.getFileName()):("是否确定删除文件:"+fb.getFileName())),"删除文件",JOptionPane.YES_NO_OPTION,JOptionPane.PLAIN_MESSAGE, null, new Object[]{"是", "否"},//自定义按钮上面的文字
                        0);
                if(result==0){
                    new File(fb.getFilePath()).delete();
                    loadLocalFile(); 
                }  
            }
        }
        
        if(e.getSource()==this.Lproperty){
            InstallData d=(InstallData)list_local.getSelectedValue();
            if(d!=null){
                FileBean fb=(FileBean)d.getValue();
                new PropertyWindow(fb, Lx, Ly).setVisible(true);
            }
        }

        // Queues the selected file, or every file in the selected folder tree, then starts one
        // thread per queued bean.
        if(e.getSource()==this.Lupload){
            InstallData d=(InstallData)list_local.getSelectedValue();
            if(d!=null){
                FileBean fb=(FileBean)d.getValue();
                // Only beans from this request are started; the table rows of earlier uploads stay
                // until removeTB clears them.
                upList.clear();
                System.out.println("RemotePath : "+remotePath);
                // upLoad uses the shared connection only to create folders; the transfers run on
                // per-thread connections.
                if(upLoad(remotePath,fb.getFilePath(),ftp)){
                    for(int i=0;i<upList.size();i++){
                        UpLoadBean ub=upList.get(i);
                        new Thread(new upLoadThread(ub)).start();
                    }
                }
                
            }
        }
        
        
        
        
        
        
        if(e.getSource()==this.Rrename){
            InstallData d=(InstallData)list_remote.getSelectedValue();
            if(d!=null){
                FileBean fb=(FileBean)d.getValue();
                ReNameFrame rf=new ReNameFrame(fb, Rx, Ry, "REMOTE",ftp);
                rf.addObserver(this);
            }
        }
        
        if(e.getSource()==this.Rdelete){
            InstallData d=(InstallData)list_remote.getSelectedValue();
            if(d!=null){
                FileBean fb=(FileBean)d.getValue();
                
                // Folders are refused here, so the confirmation text below always takes the file
                // branch.
                if(fb.getType().equals("文件夹")){
                    JOptionPane.showMessageDialog(this, "抱歉，系统暂不支持文件夹的删除", "提示", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                
                
                int result = JOptionPane.showOptionDialog(this, (fb.getType().equals("文件夹") ?("是否确定删除文件夹:"+fb.getFileName()):("是否确定删除文件:"+fb.getFileName())),"删除文件",JOptionPane.YES_NO_OPTION,JOptionPane.PLAIN_MESSAGE, null, new Object[]{"是", "否"},//自定义按钮上面的文字
                        0);
                if(result==0){     
        
                    if(ftp.serverIsOpen()){
                        try {
                            // DELE is sent as a raw command with the full remote path and CRLF
                            // terminator.
                            String cmd= "DELE "+fb.getFilePath()+"\r\n";
                            System.out.println(cmd);
                            ftp.sendServer(cmd);
                            ftp.binary();
                            int reply=ftp.readServerResponse();
                            // The list reloads only when the reply code read is 200; any other
                            // code leaves the list as it is.
                            if(reply==200){
                                loadRemoteFile();
                            }
                        } catch (IOException e1) {
                            JOptionPane.showMessageDialog(this, "删除文件失败 异常信息("+e1.getMessage()+")", "错误", JOptionPane.ERROR_MESSAGE);
                            e1.printStackTrace();
                        }   
                    } 
                }  
            }
        }   
        
        if(e.getSource()==this.Rproperty){
            InstallData d=(InstallData)list_remote.getSelectedValue();
            if(d!=null){
                FileBean fb=(FileBean)d.getValue();
                new PropertyWindow(fb, Rx, Ry).setVisible(true);
            }
        }
        
        if(e.getSource()==this.Rload){
            loadRemoteFile();
        }
        
        if(e.getSource()==this.Rdownload){
            InstallData d=(InstallData)list_remote.getSelectedValue();
            if(d!=null){
                FileBean fb=(FileBean)d.getValue();
                FileDownLoadUtil down=new FileDownLoadUtil(); 
                down.addObserver(this);
                // A folder download gets the folder's own remote path (with trailing "/") and a
                // local target named after it inside localPath; a file uses the current folders on
                // both sides.
                if(fb.getType().equals("文件夹")){
                    down.download(remotePath+fb.getFileName()+"/",localPath+"/"+fb.getFileName(),fb,host,userName,passWord);
                }else{
                    down.download(remotePath,localPath,fb,host,userName,passWord);
                }
            }
        }
        
    }
    

    /**
     * Reloads the list on the side that changed, based on the message string the rename window or
     * downloader sends.
     */
    public void update(Observable o, Object arg) {
        if(arg instanceof String){
            String temp=(String)arg;
            System.out.println(arg);
            if(temp.equals("LOCAL_RENAME_OK")){
                loadLocalFile();
            }
            if(temp.equals("REMOTE_RENAME_OK")){
                loadRemoteFile();
            }
            if(temp.equals("DOWNLOAD_FINISH")){
                loadLocalFile();
            }
        }       
        
    }
    
    /**
     * Uploads one queued file over a connection of its own and writes progress, speed and status
     * into the table row given by the bean's row index.
     */
    public class upLoadThread implements Runnable{
        private UpLoadBean ub;
        private FtpClient ftpClient;
        public upLoadThread(UpLoadBean ub){
            this.ub=ub;
            // The connection is opened when the thread object is built, on the caller's thread; it
            // is null if connecting or logging in failed.
            this.ftpClient=getFtp();
        }
        
        public void upLoadFile(FileBean fb,String path){
            TelnetOutputStream os=null;
            FileInputStream is=null;
            try {
                ftpClient.cd(path);
                ftpClient.binary();
                os=ftpClient.put(fb.getFileName());
                is=new FileInputStream(new File(fb.getFilePath()));
                
                byte[] bytes=new byte[1024];
                int c;
                int tbt=0;
                // The size is cast to int, so the progress and speed math works in int and long on
                // that value.
                int size=(int)fb.getSize();
                long e;
                // The start time is taken before the one-second sleep, so the measured time
                // includes it.
                long s=System.currentTimeMillis();
                try {
                    Thread.currentThread().sleep(1000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                while((c=is.read(bytes))!=-1){
                    os.write(bytes, 0, c);
                    e=System.currentTimeMillis()+10l;
                    tbt+=c;
                    // Progress is tbt*100/size in long math, e.g. 2048 of 4096 bytes gives "50%";
                    // a zero-size file shows "100%" to avoid dividing by zero.
                    tb_progress.getModel().setValueAt((size<1?"100%":tbt*100L/size+"%"), ub.getRowIndex(), 2);
                    // Speed is 1024*tbt/(elapsed ms*1000); e.g. 2048 bytes after 1010 ms gives
                    // 2097152/1010000 = 2 (kb/s) in integer math, and the +10 ms keeps elapsed
                    // above zero.
                    tb_progress.getModel().setValueAt((e-s<1?"0 (kb/s)":1024L*tbt/((e-s)*1000)+" (kb/s)"), ub.getRowIndex(), 3);
                    tb_progress.updateUI();
                }    
                // This status text is what removeTB looks for to decide that a row is finished.
                tb_progress.getModel().setValueAt("上传完毕", ub.getRowIndex(), 4); 
                tb_progress.updateUI();
                os.close();  
                is.close(); 
            } catch (IOException e) { 
                // On failure the row is reset to zero and the status shows the failure text with
                // the exception message.
                tb_progress.getModel().setValueAt("0%", ub.getRowIndex(), 2); 
                tb_progress.getModel().setValueAt("0 (kb/s)", ub.getRowIndex(), 3);
                tb_progress.getModel().setValueAt("上传失败("+e.getMessage()+")", ub.getRowIndex(), 4); 
                tb_progress.updateUI();
                e.printStackTrace();
            }finally{
                try {
                    if(os!=null&&is!=null){
                        os.close();  
                        is.close();  
                    }
                    // The per-thread connection is always closed here, whether the transfer worked
                    // or not.
                    ftpClient.closeServer();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        
        
        public void run() {
            if(ftpClient!=null&&ftpClient.serverIsOpen()){
                // upLoad only queues beans with the file type, so every queued bean passes this
                // check.
                if(ub.getFb().getType().equals("文件"))
                    upLoadFile(ub.getFb(),ub.getRemotePath());  
            }else{
                JOptionPane.showMessageDialog(MainFrame.this, "服务器已经关闭，操作失败", "错误", JOptionPane.ERROR_MESSAGE);
            }
            
            try {
                Thread.currentThread().sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }    
        } 
    }
    
    public class downLoadThread implements Runnable{
        private FileBean fb;
        public downLoadThread(FileBean fb){
            this.fb=fb;
        }
        public void run() {
        } 
        
    }
    
    /**
     * Recursively turns a local file or folder into queued UpLoadBeans, adding one table row per
     * file; folders are created on the server as the walk goes, and it returns false only if the
     * top-level remote folder could not be created.
     */
    public boolean upLoad(String Rpath,String fileName,FtpClient ftp){
        System.out.println("Rpath:"+Rpath);
        System.out.println("fileName:"+fileName);
        String localRootPath=PathUtil.rePlace(fileName); 
        System.out.println("localRootPath:"+localRootPath);  
        String remoteRootPath=Rpath;
        File rootFile=new File(fileName);
        if(rootFile.isDirectory()){
            if(createDir(remoteRootPath,PathUtil.getFolderName(fileName),ftp)){
                // Children of this folder are uploaded into the new remote folder, whose path
                // keeps the trailing "/".
                remoteRootPath=remoteRootPath+PathUtil.getFolderName(fileName)+"/";
                
                String[] fs=rootFile.list();
                for(int i=0;i<fs.length;i++){
                    File subFile=new File(localRootPath+"/"+fs[i]);
                    if(!subFile.isDirectory()){
                        FileBean fb=new FileBean();
                        fb.setFileName(subFile.getName());
                        fb.setFilePath(subFile.getAbsolutePath());
                        fb.setSize(subFile.length());
                        fb.setTime(new Long(subFile.lastModified()).toString());
                        fb.setType("文件");
                        
                        UpLoadBean ub=new UpLoadBean();
                        ub.setFb(fb);
                        ub.setRemotePath(remoteRootPath);
                        
                        
                        int size=(int)fb.getSize();
                        // Size label in whole K with a minimum of 1K, switching to M above 1024K;
                        // e.g. 3,000,000 bytes gives 2929K and then "2M", while 500 bytes gives
                        // "1K".
                        int bk=(size/1024<1?1:size/1024);
                        String bsize=bk+"K";
                        if(bk>1024){
                            bk=bk/1024;
                            bsize=bk+"M";   
                        }
                        Object[] obj={fb.getFileName(),bsize,"0%","0 (kb/s)","准备上传"};
                        ((DefaultTableModel)tb_progress.getModel()).addRow(obj);
                        tb_progress.updateUI();
                        // The row index is read before the increment, so it matches the row that
                        // addRow has just appended.
                        ub.setRowIndex(RowCount++);
                        upList.add(ub);

                    }else{
                        // Subfolders recurse with the extended remote root, so the remote tree
                        // mirrors the local one.
                        upLoad(remoteRootPath,localRootPath+"/"+fs[i],ftp);
                    }
                }
            }else{
                System.out.println("创建远程根文件夹"+remoteRootPath+fileName+"/"+"失败");
                return false;
            }
        }else{
            FileBean fb=new FileBean();
            fb.setFileName(rootFile.getName());
            fb.setFilePath(rootFile.getAbsolutePath());
            fb.setSize(rootFile.length());
            fb.setTime(new Long(rootFile.lastModified()).toString());
            fb.setType("文件");
            
            UpLoadBean ub=new UpLoadBean();
            ub.setFb(fb);
            ub.setRemotePath(remoteRootPath);
            
            
            int size=(int)fb.getSize();
            int bk=(size/1024<1?1:size/1024);
            String bsize=bk+"K";
            if(bk>1024){
                bk=bk/1024;
                bsize=bk+"M";   
            }

            Object[] obj={fb.getFileName(),bsize,"0%","0 (kb/s)","准备上传"};
            ((DefaultTableModel)tb_progress.getModel()).addRow(obj);
            tb_progress.updateUI();
            ub.setRowIndex(RowCount++);
            upList.add(ub);
        }
        System.err.println(RowCount);
        return true;
    }
    
    /**
     * Makes sure Rpath+fileName exists on the server, sending MKD only when cd into it fails;
     * returns false only if sending MKD throws.
     */
    public boolean createDir(String Rpath,String fileName,FtpClient ftp){
        boolean flag=isExistDir(Rpath+fileName,ftp);
        if(!flag){
            String cmd;
            try {
                cmd = "MKD "+Rpath+fileName+"/"+"\r\n";
                System.err.println("CMD : "+cmd);
                ftp.sendServer(cmd);
                ftp.binary();
                int reply=ftp.readServerResponse();
                System.err.println("Reply : "+reply);
                // The reply code is only logged; any code counts as success.
                flag=true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return flag;
    }
    
    /**
     * Treats a successful cd as proof that the folder exists, which leaves the connection inside
     * that folder; listRemoteFile does its own cd to remotePath before listing.
     */
    public  boolean isExistDir(String dir,FtpClient ftpClient){
        boolean flag=true;
        try {
            ftpClient.cd(dir);
        } catch (IOException e) {
            System.out.println("文件夹不存在.......................");
            flag=false;
        }
        return flag;
    }
    
    /**
     * Opens and logs in a new connection with the stored host and credentials each time; returns
     * null on failure, and the caller must close it.
     */
    public FtpClient getFtp(){
        FtpClient fc;
        try {   
            fc = new FtpClient();
            fc.openServer(host);
            fc.login(userName, passWord);
            return fc;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Expects host, user name and password as the first three arguments, and logs in before
     * building the frame because the constructor lists the remote folder at once.
     */
    public static void main(String[] args) throws IOException {
        FtpClient ftp = new FtpClient();
        ftp.openServer(args[0]);
        ftp.login(args[1], args[2]);
        new MainFrame(ftp, args[0], args[1], args[2]).setVisible(true);
    }

}
