// The page side of the "yy://" JsBridge (see welfare/jsbridge/BridgeWebView.java).
(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var sendQueue = [];
    var handlers = {};
    var callbacks = {};
    var nextId = 1;
    var frame = document.createElement('iframe');
    frame.style.display = 'none';
    document.documentElement.appendChild(frame);

    function signal(url) {
        frame.src = url;
    }

    function send(message, callback) {
        if (callback) {
            var id = 'cb_' + (nextId++) + '_' + new Date().getTime();
            callbacks[id] = callback;
            message.callbackId = id;
        }
        sendQueue.push(message);
        signal('yy://__QUEUE_MESSAGE__/');
    }

    window.WebViewJavascriptBridge = {
        registerHandler: function (name, handler) {
            handlers[name] = handler;
        },
        callHandler: function (name, data, callback) {
            send({handlerName: name, data: data}, callback);
        },
        send: function (data, callback) {
            send({data: data}, callback);
        },
        _fetchQueue: function () {
            var text = JSON.stringify(sendQueue);
            sendQueue = [];
            signal('yy://return/_fetchQueue/' + encodeURIComponent(text));
        },
        _handleMessageFromNative: function (text) {
            var message = JSON.parse(text);
            if (message.responseId) {
                var callback = callbacks[message.responseId];
                if (callback) {
                    callback(message.responseData);
                    delete callbacks[message.responseId];
                }
                return;
            }
            var reply = message.callbackId ? function (data) {
                send({responseId: message.callbackId, responseData: data});
            } : function () {};
            var handler = handlers[message.handlerName];
            if (handler) {
                handler(message.data, reply);
            }
        }
    };
    document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));
})();
