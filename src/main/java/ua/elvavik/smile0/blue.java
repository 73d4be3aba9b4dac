/*
 * Manages one Bluetooth link between two devices, acting as server or client over either an L2CAP
 * channel or a stream connection. start() runs run() on a new thread. A server registers a service
 * and waits for one client; a client without a URL first runs find(), which does a device inquiry
 * and then a per-device service search through the two listener classes, and connects to the last
 * service found. After a seven-round handshake both sides trade the fixed-size data_send and
 * data_receive buffers in a loop and record each round trip in ping. Flags shared by the caller
 * and the thread (autoloop, Disconnect, run_break, connect, pack_ok) steer retries and shutdown,
 * and stop() and kill() close all open handles.
 */
package ua.elvavik.smile0;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.UUID;
import java.util.Vector;

public class blue implements Runnable {
    
    /**
     * Collects service search results into records and wakes find() when the search of one device
     * ends; its count lives in the owner's find_service, so it persists across devices within one
     * find() call.
     */
    final class ServiceListener implements DiscoveryListener {
        private final blue owner;
        /**
         * Allocated by find() with 10 slots, the same limit at which servicesDiscovered caps
         * find_service.
         */
        public ServiceRecord records[];
        
        /**
         * The first argument is ignored; only parent is kept.
         */
        public ServiceListener(blue unused, blue parent) //Service Listener constructor
        {
            owner = parent;
        }
        
        @Override
        public final void deviceDiscovered(RemoteDevice remotedevice, DeviceClass deviceclass) //This deviceDiscovered method is defined in DiscoveryListener
        {
        }                           //End deviceDiscovered method of DiscoveryListener
        
        
        @Override
        public final void servicesDiscovered(int transID, ServiceRecord[] servrecord) //This servicesDiscovered method defined in DiscoveryListener
        {
            // Only the first record of each callback batch is kept, written at the owner's running
            // count, which find() resets to 0; e.g. the third service reported lands in
            // records[2].
            records[Math.min(owner.find_service, 9)] = servrecord[0];
            owner.find_service++;
            // The count stops at ten, the write index at 9: after ten results, each later service
            // overwrites slot 9.
            if (owner.find_service > 10) owner.find_service = 10;
        }                           //End servicesDiscovered
        
        @Override
        public final void inquiryCompleted(int i) //This inquiryCompleted method defined in DiscoveryListener
        {
        }
        
        @Override
        public final void serviceSearchCompleted(int transID, int respCode) //This serviceSearchCompleted method defined in DiscoveryListener
        {
            // Wakes find(), which waits on this listener. find() holds this lock from
            // searchServices until wait() releases it, so the notify cannot arrive before the wait
            // begins.
            synchronized (this) {
                notify();
            }                       //End synchronized
        }                           //End serviceSearchCompleted

    }                                               //End ServiceListener class
    
    /**
     * Gathers the devices seen during one inquiry and wakes find() when the inquiry completes.
     */
    final class InquiryListener implements DiscoveryListener //Defining InquiryListener to support device discovery
    {
        public Vector found;            //Vector to hold found devices
        
        /**
         * The argument is not used.
         */
        public InquiryListener(blue blue) //InquiryListener constructor
        {
            found = new Vector(); //Creates Vector of found devices
        }
        
        @Override
        public final void servicesDiscovered(int i, ServiceRecord[] servrecord) //This servicesDiscovered method defined in DiscoveryListener
        {
        }                           //End servicesDiscovered
        
        @Override
        public final void deviceDiscovered(RemoteDevice remotedevice, DeviceClass deviceclass) //This deviceDiscovered method is defined in DiscoveryListener interface
        {
            // A device reported twice is kept once, so each device is searched for services only
            // once.
            if (!found.contains(remotedevice))
                found.addElement(remotedevice);
        }                               //End deviceDiscovered
        
        @Override
        public final void serviceSearchCompleted(int transID, int respCode) //This serviceSearchCompleted method defined in DiscoveryListener
        {
        }                           //End serviceSearchCompleted
        
        @Override
        public final void inquiryCompleted(int i) //inquiryCompleted method defined in DiscoveryListener
        {
            // Same handshake as in ServiceListener: find() waits on this lock after starting the
            // inquiry.
            synchronized (this) {
                notify();
            }                       //End synchronized
        }                           //End InquiryCompleted
    }                                               //End InquiryListener
    
    
    /**
     * Static, so shared by every instance; blue_cons replaces both limits with the local device
     * properties when they are present.
     */
    static byte  max_devices = 1;
    static short max_receive = 48;
    
    /**
     * The main buffers exchanged once a link is up; each is allocated with num bytes by blue_cons
     * and sent whole.
     */
    byte[] data_receive;
    byte[] data_send;
    /**
     * Used only by send_test and receive_test.
     */
    byte[] data_send_s;
    byte[] data_receive_s;
    
    byte first_paket;
    boolean find;
    /**
     * Number of services stored in the current search, from 0 to 10.
     */
    int find_service;
    OutputStream out = null;
    InputStream in = null;
    StreamConnectionNotifier server2 = null;
    /**
     * Chooses the role in run(): true registers a service and waits, false searches and connects.
     */
    boolean Server;
    boolean connect;
    
    String[] server_device;
    /**
     * For a client, the connection URLs found by find(); for a server, its own address. A null
     * value makes a client search again.
     */
    String[] URL;
    boolean connect_s;
    
    /**
     * Index into URL that fast_Client connects to; find() sets it to the last entry.
     */
    int connect_index;
    /**
     * Set after a successful data round and cleared by stop, send_server_info and
     * receive_server_info; while it is set the main loop only sleeps.
     */
    boolean pack_ok;
    LocalDevice local;
    ServiceRecord sr;
    int[] attrSet;
    InquiryListener inq_listener;      //Creating InquiryListener object
    ServiceListener serv_listener;      //Creating ServiceListener object
    String deviceName;                  //deviceName variable used to store friendlyNames of devices
    LocalDevice local_device;           //LocalDevice object to get Device information
    DiscoveryAgent disc_agent;          //DiscoveryAgent object to manage discovery process
    Enumeration devices;                //Enumeration variable used as iterator
    
    boolean server_creating;
    
    Thread thread;
    String attrValue;
    long ping;
    
    /**
     * Appended to both server URLs as the service identifier; clients find it through the service
     * search.
     */
    String CONNECT = "1020304050d0708093a1b121d1e1f118";
    

//-----------------------------------------------------------------------

    public blue(int num) { //Blue contructor
        // Equivalent to blue(num, 0), so number ends up 1.
        blue_cons(num, (byte)0);
    }
    
    public blue(int num, byte number) { //Blue contructor
        blue_cons(num, number);
    }
    
    
    public void blue_cons(int num, byte number) {
        try {
            local_device = LocalDevice.getLocalDevice();
            // A missing property or a parse failure leaves the defaults (1 and 48), since the
            // whole block's exceptions are ignored.
            if (LocalDevice.getProperty("bluetooth.connected.devices.max") != null)
                max_devices = (byte)Integer.parseInt(LocalDevice.getProperty("bluetooth.connected.devices.max"));
            if (LocalDevice.getProperty("bluetooth.l2cap.receiveMTU.max") != null)
                max_receive = (short)Integer.parseInt(LocalDevice.getProperty("bluetooth.l2cap.receiveMTU.max"));
        } catch (Exception e) { }
        
        // Stored one higher than passed: 0 becomes 1, 2 becomes 3.
        this.number = (byte)(1+number);
        
        //Attributes for ServiceRecord objects and discovery
        
        attrSet = new int[1];
        attrSet[0] = 0x0100; //Service Name
        attrValue = null;
        sr = null;
        local = null;
        inq_listener = null;
        serv_listener = null;
        deviceName = null;
        // The reference obtained above is cleared here; find() fetches the local device again.
        local_device = null;
        disc_agent = null;
        devices = null;
        
        thread = null;
        URL = null;
        pack_ok = false;
        find = false;
        
        data_receive = new byte[num];
        data_send = new byte[num];
        
        data_send_s = new byte[num];
        data_receive_s = new byte[num];
    }
    
    
    //--------------------------------------------------------------------
    int protocol = 0;
    /**
     * True only while a server is blocked waiting for a client in acceptAndOpen.
     */
    boolean Accept = false;
    byte number = 0;
    
    /**
     * When true, run() repeats failed searches and connection attempts instead of ending.
     */
    boolean autoloop = false;
    
    
    
    //--------------------------------------------------------------------
    public void start() { //Blue start
        // run_break is not cleared here; run() clears it itself when the thread begins.
        Disconnect = false;
        
        server_creating = false;
        wrong_protocol = false;
        
        thread = null;
        
        connect_s = false;
        connect = false;
        
        info = 0;
        wrong_protocol = false;
        
        // A fresh thread is made on each call, so start() after a finished run begins a new
        // session.
        thread = new Thread (this);
        thread.start();
        run1 = true;
    }
    
    /**
     * con is used when protocol is 0 (L2CAP); con1 with in and out when protocol is 1 (stream).
     */
    StreamConnection con1 = null;
    L2CAPConnection con = null;
    L2CAPConnectionNotifier server;
    
    /**
     * Set by the caller to end the session: search loops stop repeating and the data loop returns
     * at once.
     */
    boolean Disconnect = false;
    /**
     * Ends the current link and clears the discovery state; the thread sees connect_s and connect
     * false and leaves its loops.
     */
    public void stop() { //Blue stop
        
        connect_s = false;
        connect = false;
        
        // Each close has its own try, so a null or already closed handle does not skip the rest.
        try { in.close(); } catch (Exception e) { }
        try { out.close(); } catch (Exception e) { }
        try { con.close(); } catch (Exception e) { }
        try { con1.close(); } catch (Exception e) { }
        
        try { server.close(); } catch (Exception e) { }
        try { server2.close(); } catch (Exception e) { }
        try { con.close(); } catch (Exception e) { }
        try { con1.close(); } catch (Exception e) { }
        con = null;
        con1 = null;
        find = false;
        pack_ok = false;
        server = null;
        server2 = null;
        attrValue = null;
        sr = null;
        local = null;
        inq_listener = null;
        serv_listener = null;
        deviceName = null;
        local_device = null;
        disc_agent = null;
        devices = null;
        // With URL null, the next client run searches for services again.
        URL = null;
    }
    
    boolean run_break = false;
    /**
     * Stops the thread from outside: run_break ends the search and retry loops, and closing the
     * handles makes blocked I/O calls fail.
     */
    void kill() {
        run_break = true;
        
        try { in.close(); } catch (Exception e) { }
        try { out.close(); } catch (Exception e) { }
        try { con.close(); } catch (Exception e) { }
        try { con1.close(); } catch (Exception e) { }
        
        try { server2.close(); } catch (Exception e) { }
        try { server.close(); } catch (Exception e) { }
        
        connect = false;
        connect_s = false;
        // The inquiry is cancelled only while a search is running on a live thread.
        if (find && run1) {
            try {
                if (disc_agent != null)
                    disc_agent.cancelInquiry(inq_listener);
            } catch (Exception e) { }
        }
    }
    
    /**
     * Result of the last attempt: 0 at start, 1 when the handshake succeeded, -1 when it failed.
     */
    byte info;
    boolean wrong_protocol = false;
    boolean run1 = false;
    
    /**
     * Thread body. It searches only (if find is set), or else sets up a link as server or client,
     * performs the handshake, then exchanges data until the link drops, retrying from the top
     * while autoloop allows.
     */
    @Override
    public final void run() { //Blue run
        
        server_creating = false;
        run_break = false;
        
        info = 0;
        wrong_protocol = false;
        
        run1 = true;
        boolean retry = true;
        // Runs once, and again on each retry that sets retry and continues.
        while (retry) {
            retry = false;
            
            
            find_service = 0;
            // Search-only mode: the whole connection part below lies in the else branch, so after
            // the search run() ends with find cleared.
            if (find) {
                while (true) { try { find(); } catch (Exception e) { }
                // Any exit condition breaks out of the labeled block to the break after it, ending
                // the loop; only when none holds does continue run find() again.
                to_break_of_find:
                {
                    if (URL!= null) break to_break_of_find;
                    if (run_break) break to_break_of_find;
                    if (!autoloop) break to_break_of_find;
                    if (Disconnect) break to_break_of_find;
                    
                    continue;
                }
                    break;
                }
            }
            else {
                
                first_paket = 0x01;
                
                // protocol picks the server variant: 1 opens a stream service, any other value an
                // L2CAP service.
                if (Server) {
                    
                    if (protocol == 1) Server();
                    else Server_L2CAP();
                    
                } else {
                    // find is set during the search so that kill() can cancel the inquiry.
                    if (URL == null) {
                        find  = true;
                        while (true) { try { find(); } catch (Exception e) { }
                        to_break_of_find:
                        {
                            if (URL != null) break to_break_of_find;
                            if (run_break) break to_break_of_find;
                            if (!autoloop) break to_break_of_find;
                            if (Disconnect) break to_break_of_find;
                            
                            continue;
                        }
                        break;
                    }
                    
                    find  = false;
                }
                
                // Reached only in client mode; with URL still null the indexing fails inside
                // fast_Client's try and connect_s stays false.
                fast_Client();
                }
                
                // A server that failed before registering its service keeps server_creating true
                // and is not retried; a client is always retried under the other conditions.
                if (!connect_s && autoloop && !run_break && !Disconnect && (!Server || !server_creating)) {
                    
                    // Fast Connect
                    
                    URL = null;
                    // The server alternates protocols on each retry: 0 becomes 1, 1 becomes 0.
                    if (Server) {
                        if (protocol == 0) protocol = 1;
                        else
                            protocol = 0;
                    }
                    try { Thread.sleep( 7); } catch (Exception e) { }
                    retry = true;
                    continue;
                }
                
                // Reached only when retrying is not allowed: the failure is recorded and the link
                // part below is skipped.
                if (!connect_s) {
                    info = (byte)-1;
                    wrong_protocol = true;
                }
                
                
                if (connect_s) {
                    // Aliases, so the data loop uses the same arrays that the caller fills and
                    // reads.
                    byte[] data_r = data_receive;
                    byte[] data_s = data_send;
                    
                    // Up to seven rounds. The server sends then receives while the client receives
                    // then sends, so the two sides never both wait on a receive.
                    for (int i = 0; i < 7; i++) {
                        if (!connect_s) break;
                        
                        try {
                            Thread.sleep(7);
                            if (Server) {
                                if (protocol == 0) {
                                    con.send(data_s);
                                    con.receive(data_r);
                                } else {
                                    out.write(data_s);
                                    out.flush();
                                    
                                    // -1 means the peer closed the stream.
                                    if (in.read(data_r) == -1) {
                                        stop(); break;
                                    }
                                }
                            } else {
                                if (protocol == 0) { con.receive(data_r); con.send(data_s); }
                                else
                                { if (in.read(data_r) == -1) { stop(); break; } out.write(data_s); out.flush(); }
                            }
                        } catch (Exception e) {
                            stop();
                            break;
                        }
                    }
                    
                    // Same retry as above, for a link that dropped during the handshake;
                    // server_creating is not checked here.
                    if (!connect_s && autoloop && !run_break && !Disconnect) {
                        
                        // Fast Connect
                        URL = null;
                        if (Server) {
                            if (protocol == 0) protocol = 1;
                            else
                                protocol = 0;
                        }
                        try { Thread.sleep( 7); } catch (Exception e) { }
                        retry = true;
                        continue;
                    }
                    
                    if (!connect_s) {
                        info = (byte)-1;
                        wrong_protocol = true;
                    } else  { info = 1; }
                    
                    
                    connect = connect_s;
                    
                    // Cleared so the first pass of the loop exchanges data without waiting.
                    pack_ok = false;
                    
                    to_next_true_loop:
                    while (connect) {
                        
                        // Returns without the cleanup at the end, so handles stay open and run1
                        // stays true.
                        if (Disconnect) return;
                        // An interrupted sleep ends the link: stop() clears connect and continue
                        // re-tests the loop condition.
                        try {Thread.sleep( 7); } catch (Exception e) { stop(); continue; }
                        
                        // Idles until another call clears pack_ok; stop() also clears connect,
                        // which ends the loop.
                        if (pack_ok) continue;
                        long time = System.currentTimeMillis();
                        if (Server) {
                            try {
                                if (protocol == 0) {
                                    con.send(data_s);
                                    con.receive(data_r);
                                } else {
                                    out.write(data_s);
                                    out.flush();
                                    if (in.read(data_r) == -1) { stop(); continue to_next_true_loop; }
                                    
                                }
                                
                                pack_ok = true;
                            } catch (Exception e) {
                                console.add("server error");
                                // stop() clears connect, so continue leaves the loop at its next
                                // check.
                                stop();
                                continue;
                            }
                        } else {
                            try {
                                if (protocol == 0) {
                                    con.receive(data_r);
                                    con.send(data_s);
                                } else {
                                    if (in.read(data_r) == -1) { stop(); continue to_next_true_loop; }
                                    out.write(data_s);
                                    out.flush();
                                    
                                }
                                
                                pack_ok = true;
                            } catch (Exception e) {
                                console.add("client error");
                                stop();
                                continue;
                            }
                        }
                        // Round-trip time in milliseconds, e.g. start 1000 and finish 1012 gives
                        // 12.
                        ping = System.currentTimeMillis() - time;
                    }
                }
                
                // Reached after the link ends or fails; it releases everything before the next
                // retry or the end of the thread.
                stop();
                connect = false;
                find  = false;
                }
                // run1 false tells kill() that no thread is searching any more.
                find  = false;
                run1 = false;
                }
    }
    
    
    /**
     * Fills data_r from the current link; any failure, or the end of the stream, closes the link
     * through stop() and returns false. A stream read may return before the buffer is full; only
     * -1 counts as failure.
     */
    final boolean receiveData(byte[] data_r){
        try {
            if (protocol == 0) {
                con.receive(data_r);
            } else {
                
                if (in.read(data_r) == -1) { stop(); return false; }
                
            }
        } catch (Exception e) { stop(); return false; }
        
        return true;
    }
    
    /**
     * Sends data_s whole over the current link; a failure closes the link through stop() and
     * returns false.
     */
    final boolean sendData(byte[] data_s){
        try {
            if (protocol == 0) {
                con.send(data_s);
                
            } else {
                
                out.write(data_s);
                out.flush();
                
            }
        } catch (Exception e) {
            stop(); return false; }
        return true;
    }
    
    
    final void go() {
        
        
    }
    
    
    /**
     * Makes the local device discoverable, runs an inquiry, searches each found device for
     * services, and fills server_device and URL from the stored records. On interruption or error
     * it clears the connection flags and returns with URL unchanged.
     */
    void find() {
        // Reset so records fill from slot 0 for this search.
        find_service = 0;
        
        
        connect_index = 0;
        
        try {
            local_device = LocalDevice.getLocalDevice();  //Gets the LocalDevice object
            disc_agent = local_device.getDiscoveryAgent();        //Gets the DiscoveryAgent for LocalDevice
            inq_listener = new InquiryListener(this);          //Creates the InquiryListener
            
            local_device.setDiscoverable(DiscoveryAgent.GIAC);
            // startInquiry is called while holding the listener lock, so inquiryCompleted cannot
            // notify before this thread is waiting.
            synchronized (inq_listener)                   //Obtain lock for InquiryListener
            {
                disc_agent.startInquiry(DiscoveryAgent.GIAC, inq_listener); //Starts inquiry of remote devices
                
                try {
                    inq_listener.wait();                 //Wait for notify() call executed when inquiry is complete
                } catch (InterruptedException interruptedexception) {
                    connect = false;
                    connect_s = false;
                    return;
                }
            }                           //End synchronized
            
            // kill() was called during the inquiry: release everything and return before the
            // service search.
            if (run_break) {
                stop();
                return;
            }
            devices = inq_listener.found.elements(); //Creating Enumeration allows Vector operations
            UUID auuid[] = null;
            int attrs[] = {0x0100};                        //Service Name attribute
            serv_listener = new ServiceListener(this, this); //Create ServiceListener to collect found services
            // Ten slots, matching the cap on find_service, so the listener's index never runs past
            // the array.
            serv_listener.records = new ServiceRecord[10];
            
            // Devices are searched one at a time, each waiting for its serviceSearchCompleted;
            // kill() or Disconnect stops before the next device.
            while (devices.hasMoreElements() && !run_break && !Disconnect)  {
                synchronized (serv_listener)                //Obtain a lock for ServiceListener
                {
                    disc_agent.searchServices(attrs, auuid, (RemoteDevice)devices.nextElement(), serv_listener); //Start to search for services on the device
                    try {
                        serv_listener.wait(); //Wait for notify() call executed when the service search is complete
                    } catch (InterruptedException interruptedexception) {
                        connect = false;
                        connect_s = false;
                        return;
                    }
                }                       //End synchronized
            }                   //End while
        }                               //End try
        catch (Exception exception)
        {
            connect_s = false;
            connect = false;
            return;
        }                               //End catch
        // An empty records[0] means no service was found, so URL keeps its old value (null after
        // stop()).
        if (serv_listener.records != null) {
            if (serv_listener.records[0] != null) {
                try {
                    int i, o;
                    
                    // Count of stored services, at most 10; both arrays get exactly that many
                    // entries.
                    o = find_service;
                    server_device = new String[o];
                    // A name that can't be read shows the device's address, so its service is still kept.
                    for (i = 0; i < o; i++)
                        try { server_device[i] = serv_listener.records[i].getHostDevice().getFriendlyName(true); }
                        catch (Exception e) { server_device[i] = serv_listener.records[i].getHostDevice().mDevice.getAddress(); }
                    
                    o = find_service;
                    URL = new String[o];
                    for (i = 0; i < o; i++)
                        URL[i] = serv_listener.records[i].getConnectionURL(0, false);
                    // The client connects to the last service stored, e.g. with three services
                    // connect_index is 2.
                    connect_index = o - 1;
                    
                    console.add("" + URL[0]);
                }                       //End try
                
                catch (Exception exception1)        //catch exceptions
                {
                    return;
                }                               //End catch
                
                console.add("o = " + find_service);
            }                               //End if records[0]
        }                               //End if records
    }
    
    
    String me;
    String name;
    
    static byte client_number;
    
    /**
     * Sends data_send as the server's first packet, which the client reads in receive_server_info;
     * on failure it logs and closes the link.
     */
    void send_server_info() {
        pack_ok = false;
        try {
            if (protocol == 0) {
                
                con.send(data_send);
            } else {
                
                out.write(data_send);
                out.flush();
                
            }
        } catch (Exception e) {
            console.add("send_server_info error");
            stop();
        }
    }
    
    /**
     * Reads the server's first packet into data_receive; the count returned by read is not
     * checked, so end of stream is not detected here.
     */
    void receive_server_info() {
        pack_ok = false;
        try {
            if (protocol == 0)
                con.receive(data_receive);
            else
                in.read(data_receive);
        } catch (Exception e) {
            console.add("receive_server_info error");
            stop();
        }
    }
    
    
    //------------------------SMILE-------------------------------------------------
    
    int[] md0;
    int d0 = 0;
    int oleg_1 = 1;
    
    /**
     * Sends data_send_s. On failure it divides by d0, which is 0, so the error leaves this method
     * as an ArithmeticException instead of being swallowed.
     */
    void send_test() {
        try {
            if (protocol == 0) {
                con.send(data_send_s);
            } else {
                out.write(data_send_s);
                out.flush();
            }
        } catch (Exception e) {
            md0[0] = 2 / d0;
        }
    }
    
    /**
     * Reads into data_receive_s, with the same failure behaviour as send_test.
     */
    void receive_test() {
        try {
            if (protocol == 0)
                con.receive(data_receive_s);
            else
                in.read(data_receive_s);
            
        } catch (Exception e) {
            md0[0] = 2 / d0;
        }
    }
    
    /**
     * Registers an L2CAP service under the chosen name, waits for one client, then sends the first
     * packet. Success sets connect_s; any exception clears the flags and returns.
     */
    void Server_L2CAP() {
        try
        {
            // Stays true if opening the service fails, which run() reads as a setup failure that
            // is not retried.
            server_creating = true;
            local = LocalDevice.getLocalDevice();
            local.setDiscoverable(DiscoveryAgent.GIAC);
            String url = "btl2cap://localhost:" + CONNECT;
            server = (L2CAPConnectionNotifier)Connector.open(url);
            sr = local.getRecord(server);                         //Gets ServiceRecord for service using LocalDevice
            
            // attrValue, when set, overrides the device's friendly name as the published service
            // name.
            if (attrValue == null) { name = local.getFriendlyName(); }
            else name = attrValue;
            
            sr.setAttributeValue(attrSet[0], new DataElement(DataElement.STRING, name));
            
            me = name;
            URL = new String[1];
            URL[0] = sr.getConnectionURL(ServiceRecord.NOAUTHENTICATE_NOENCRYPT, true);
            URL[0] = URL[0].substring(10, URL[0].length());
            URL[0] = URL[0].substring(0, URL[0].indexOf(";"));
            
            server_creating = false;
            console.add("version: " + LocalDevice.getProperty("bluetooth.api.version"));
            console.add("Accept");
            Accept = true;
            
            
            // Blocks until a client connects.
            con = (L2CAPConnection)server.acceptAndOpen();
            
            console.add("Accept ok");
            console.add("Accept out in ok");
            
            // Closing the notifier after the first client means only one client is accepted.
            try { server.close(); } catch (Exception e) { }
            Accept = false;
            
            console.add("Accept server ok");
            
            send_server_info();
            
            console.add("Accept send info ok");
            console.add("Wait...");
            connect_s = true;
        } catch (Exception exception1) {
            connect = false;
            connect_s = false;
            Accept = false;
            return;
        }
    }
    
    /**
     * Stream counterpart of Server_L2CAP: it opens in and out on the accepted connection and
     * shares the same flags and steps.
     */
    void Server() {
        
        try
        {
            server_creating = true;
            
            local = LocalDevice.getLocalDevice();
            local.setDiscoverable(DiscoveryAgent.GIAC);
            String url = "btspp://localhost:" + CONNECT;
            
            server2 = (StreamConnectionNotifier)Connector.open(url);
            sr = local.getRecord(server2);                         //Gets ServiceRecord for service using LocalDevice
            if (attrValue == null) { name = local.getFriendlyName(); }
            else name = attrValue;
            sr.setAttributeValue(attrSet[0], new DataElement(DataElement.STRING, name));
            
            me = name;
            URL = new String[1];
            URL[0] = sr.getConnectionURL(ServiceRecord.NOAUTHENTICATE_NOENCRYPT, true);
            URL[0] = URL[0].substring(8, URL[0].length());
            URL[0] = URL[0].substring(0, URL[0].indexOf(";"));
            
            server_creating = false;
            
            console.add("version: " + LocalDevice.getProperty("bluetooth.api.version"));
            console.add("Accept");
            
            Accept = true;
            
            // Blocks until a client connects; Accept is true during the wait.
            con1 = (StreamConnection)server2.acceptAndOpen();
            
            console.add("Accept ok");
            out = con1.openOutputStream();
            in = con1.openInputStream();
            console.add("Accept out in ok");
            
            try{
                server2.close();
            }catch(Exception e){}
            Accept = false;
            console.add("Accept server ok");
            
            send_server_info();
            console.add("Accept send info ok");
            console.add("Wait...");
            connect_s = true;
        } catch (Exception exception1) {
            Accept = false;
            connect_s = false;
            connect = false;
            return;
        }
    }
    
    
    
    void Client() {
        
    }
    
    /**
     * Connects to URL[connect_index], choosing the protocol from the URL scheme, then reads the
     * server's first packet. Success sets connect_s; any failure, including a null URL, clears the
     * flags.
     */
    void fast_Client() {
        try
        {
            console.add("Co" + URL[connect_index]);
            
            //btl2cap:// URLs use L2CAP, all others a stream connection
            if (URL[connect_index].charAt(2) == 'l') protocol = 0; else protocol = 1;
            if (protocol == 1) {
                con1 = (StreamConnection)Connector.open(URL[connect_index]);
                
            } else con = (L2CAPConnection)Connector.open(URL[connect_index]);
        }                       //End try
        catch (Exception exception2)        //Catch C/S creation exception
        {
            connect_s = false;
            connect = false;
            return;
        }                               //End catch
        
        
        try {
            console.add("Connect ok");
            
            // Streams exist only on a stream connection; the L2CAP link sends and receives through
            // con itself.
            if (protocol == 1) {
                out = con1.openOutputStream();
                in = con1.openInputStream();
            }
            
            console.add("Stream ok");
            
            // Pairs with send_server_info on the server, which sends first after accepting.
            receive_server_info();
            
            connect_s = true;
        } catch (Exception e) {
            connect = false;
            connect_s = false;
        }
    }
}
