/*
 * Stand-in for the Windows FTP server the tool was written for: Apache FtpServer embedded, whose LIST
 * gives lines in that server's format ("drw-rw-rw-   1 user group 0 Dec 15 08:00 name" for a folder,
 * "-rw-rw-rw-" and the size for a file). Port 21, one user with write permission and a home folder.
 * Usage: StandInFtpServer <user> <password> <home folder>
 */
package ftpserver;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.apache.ftpserver.ConnectionConfigFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.command.AbstractCommand;
import org.apache.ftpserver.command.CommandFactoryFactory;
import org.apache.ftpserver.command.impl.listing.DirectoryLister;
import org.apache.ftpserver.command.impl.listing.FileFormater;
import org.apache.ftpserver.command.impl.listing.ListArgumentParser;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.DefaultFtpReply;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpFile;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.impl.FtpIoSession;
import org.apache.ftpserver.impl.FtpServerContext;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

public class StandInFtpServer extends AbstractCommand implements FileFormater {

    public static FtpServer start(String user, String password, String home) throws FtpException {
        FtpServerFactory factory = new FtpServerFactory();
        BaseUser u = new BaseUser();
        u.setName(user);
        u.setPassword(password);
        u.setHomeDirectory(home);
        u.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        factory.getUserManager().save(u);
        // each upload opens its own login, all at once for a folder, so allow more than the default ten
        ConnectionConfigFactory connections = new ConnectionConfigFactory();
        connections.setMaxLogins(1000);
        factory.setConnectionConfig(connections.createConnectionConfig());
        ListenerFactory listener = new ListenerFactory();
        listener.setPort(21);
        factory.addListener("default", listener.createListener());
        CommandFactoryFactory commands = new CommandFactoryFactory();
        commands.addCommand("LIST", new StandInFtpServer());
        factory.setCommandFactory(commands.createCommandFactory());
        FtpServer server = factory.createServer();
        server.start();
        return server;
    }

    public static void main(String[] args) throws FtpException {
        start(args[0], args[1], args[2]);
    }

    /** LIST: the listing of DirectoryLister, in this class's format, over the data connection. */
    public void execute(FtpIoSession session, FtpServerContext context, FtpRequest request)
            throws IOException, FtpException {
        session.resetState();
        String list = new DirectoryLister().listFiles(ListArgumentParser.parse(request.getArgument()),
                session.getFileSystemView(), this);
        session.write(new DefaultFtpReply(150, "Opening data connection for LIST."));
        int code = 226;
        try {
            session.getDataConnection().openConnection().transferToClient(session.getFtpletSession(), list);
        } catch (Exception e) {
            code = 426;
        }
        session.getDataConnection().closeDataConnection();
        session.write(new DefaultFtpReply(code, code == 226 ? "Transfer complete." : "Transfer failed."));
    }

    public String format(FtpFile file) {
        return (file.isDirectory() ? "drw-rw-rw-" : "-rw-rw-rw-") + "   1 user group "
                + (file.isDirectory() ? 0 : file.getSize()) + " "
                + new SimpleDateFormat("MMM dd HH:mm", Locale.US).format(new Date(file.getLastModified()))
                + " " + file.getName() + "\r\n";
    }
}
