// Stand-in for the Cocos runtime's entry script of a package whose entry is main.js. It gives the
// game the global qg, on which the app answers (GameRunningManager.executeScript runs
// qg.customCallback('<key>','<data>')): a game listens under a key by setting
// qg.callbacks[key] = function (data) { ... }. Then it runs the package's main.js.
var qg = {
  callbacks: {},
  customCallback: function (key, data) {
    var listener = qg.callbacks[key];
    if (listener) { listener(data); }
  }
};
require('main.js');
